/*
 * Lays out SeatValue choices in a RecyclerView with single selection. Selection is kept in a
 * caller-owned Boolean list that runs parallel to seats by index. On a tap, that list is cleared,
 * the tapped index is set, every row is redrawn, and the registered OnSeatClickListener receives
 * the seat. setOnSeatClickListener must be called before rows are bound, because a click handler
 * is attached only while binding with a listener present.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenia.yongpai.click.ThrottledClickListener;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.whk.json.SeatValue;

import java.util.List;

public class SeatAdapter extends  RecyclerView.Adapter {

    private List<SeatValue> seats;
    private Context context;
    private LayoutInflater inflater;
    private OnSeatClickListener onSeatClickListener = null;
    /**
     * It must be at least as long as seats, since bindHolder reads selected.get(position) for each
     * seat. It is the caller's list and is changed on every tap.
     */
    private List<Boolean> selected;
    public SeatAdapter(List<SeatValue> seats,Context context,List<Boolean> selected){
        this.seats = seats;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selected = selected;

    }

    public SeatHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent but attachToRoot false, so the RecyclerView's layout params
        // apply and the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_whk_buycount, viewGroup, false);
        return new SeatAdapter.SeatHolder(view);
    }

    public void setOnSeatClickListener(OnSeatClickListener onSeatClickListener)
    {
        this.onSeatClickListener = onSeatClickListener;
    }

    public void bindHolder(SeatAdapter.SeatHolder holder, final int position) {
        holder.seatView.setText(seats.get(position).getValue());
        // The tag carries the SeatValue so the click handler can read it back from the clicked
        // view.
        holder.seatView.setTag(seats.get(position));
        // Selected seats get border_whk_show and one text color, and the rest get
        // border_whk_seat_noclick and another. Both branches set both values, so reused rows are
        // fully restyled.
        if(selected.get(position)) {
            holder.seatView.setBackgroundResource(R.drawable.border_whk_show);
            holder.seatView.setTextColor(Color.parseColor("#c09e5d"));
        }else{
            holder.seatView.setBackgroundResource(R.drawable.border_whk_seat_noclick);
            holder.seatView.setTextColor(Color.parseColor("#dadada"));
        }
        if(onSeatClickListener!=null){

            holder.seatView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // only the clicked seat stays selected
                    for(int i = 0; i < selected.size(); i++){
                        selected.set(i, false);
                    }
                    // Example: with four seats and seat 2 tapped, indices 0 to 3 become false,
                    // then index 2 becomes true. notifyDataSetChanged restyles every row before
                    // the callback receives seat 2.
                    selected.set(position,true);
                    SeatAdapter.this.notifyDataSetChanged();
                    // position is the value captured when this row was last bound.
                    onSeatClickListener.onSeatClick(v, (SeatValue) v.getTag(), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so seats must be non-null.
        return seats.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((SeatHolder)viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is the view type, not a position; createHolder ignores it.
        return createHolder(viewGroup, position);
    }

    public class SeatHolder extends RecyclerView.ViewHolder {
        TextView seatView;

        public SeatHolder(View itemView) {
            super(itemView);
            seatView = (TextView)itemView.findViewById(R.id.tv_seat);
        }
    }

    public interface OnSeatClickListener{
        void onSeatClick(View view,SeatValue seatValue,int position);
    }
}
