/*
 * Declares a sports API type with no members beyond those of SportApiBase.
 */
package com.obrenia.yongpai.gbxx.sport;

import com.obrenia.yongpai.sport.api.SportApiBase;

public class GbxxSport extends SportApiBase {
}
