/* news page script (placeholder) */
