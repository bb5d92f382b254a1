/*
 * Shows pending bid-form entries as removable rows from the bitformlist layout. The typescreen
 * code picks which section of the row is filled: "1" and "1s" use rllist, and any other value uses
 * rllist1 with close digits. Tapping a row's icon first reports the entry's index, bit id and
 * points to the hosting Context through OnPriceChaged. It then removes the entry from the shared
 * result list and notifies RecyclerView, so the list and the screen stay in step. The Context
 * given to the constructor must implement OnPriceChaged.
 */
package com.e.expertmatka.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.BitformModel;
import com.e.expertmatka.R;

import java.util.ArrayList;
import java.util.Locale;

public class BitFormAdapter extends RecyclerView.Adapter<BitFormAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<BitformModel> result = new ArrayList<>();
    /**
     * Callback into the hosting screen. It is taken from the constructor's Context, not passed in
     * separately.
     */
    private OnPriceChaged listener;
    Locale locale;
    String typescreen;
    public BitFormAdapter(Context context, ArrayList<BitformModel> result, String typescreen) {
        this.context = context;
        this.result = result;
        this.typescreen = typescreen;
        // The cast throws ClassCastException if the Context does not implement OnPriceChaged, so
        // this adapter can only be built from such a host.
        listener= (OnPriceChaged) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bitformlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Logs the typescreen code at error level on every bind.
        Log.e("typescreen","   "+typescreen);
        // A typescreen of "1" fills rllist, including the session in tvtime.
        if(typescreen.equals("1")){
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints()+" Points");
            holder.tvtime.setText(result.get(position).getSession());
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current index; a row already being removed has none.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The host is called before the removal, so get(position) still returns the
                    // tapped entry's bit id and points.
                    listener.changeItemCount(position, result.get(position).getBit_id(),result.get(position).getPoints() );
                    // The list is shrunk before notifying, so getItemCount already returns the new
                    // size when RecyclerView runs the removal.
                    result.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds rows from the removed index onward. For example, removing index 2 of
                    // 5 rebinds the rows now at index 2 and 3.
                    notifyItemRangeChanged(position, result.size());

                }
            });
        }else if(typescreen.equals("1s")){
            // A typescreen of "1s" fills rllist but leaves tvtime unset. Removal works the same
            // way as for "1".
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints()+" Points");
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index at tap time, because removals above this row may have moved
                    // it since the bind.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Reports the entry before it leaves the list, so its id and points are still
                    // readable.
                    listener.changeItemCount(position, result.get(position).getBit_id(),result.get(position).getPoints() );
                    result.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows that moved up, so their later bindings and backgrounds
                    // match their new indices.
                    notifyItemRangeChanged(position, result.size());

                }
            });
        }else{
            // Any other typescreen fills rllist1 with open digits, close digits, points and
            // session.
            holder.rllist1.setVisibility(View.VISIBLE);
            holder.tvdigits1.setText(result.get(position).getDigits());
            // Close digits come from getDigitsclose and are shown separately from the open digits.
            holder.tvclosedigits1.setText(result.get(position).getDigitsclose());
            holder.tvpoints1.setText(result.get(position).getPoints()+" Points");
            holder.tvtime1.setText(result.get(position).getSession());
            holder.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same tap-time index lookup, so a row that is already leaving is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The callback runs first, while get(position) still returns the tapped entry.
                    listener.changeItemCount(position, result.get(position).getBit_id(),result.get(position).getPoints() );
                    // Removes the entry, then notifies the removal and the shifted range in the
                    // same order as the other branches.
                    result.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, result.size());
                }
            });
        }

    }

    /**
     * Caches the child views of both row sections, found once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rl,rllist,rllist1,mainlayout;
        TextView tvdigits, tvpoints,tvtime;
        TextView tvclosedigits1, tvdigits1,tvpoints1,tvtime1;
        ImageView img,img1;
        public MyViewHolder(View itemView) {
            super(itemView);
            img= itemView.findViewById(R.id.img);
            rl = itemView.findViewById(R.id.rl);
            tvdigits = itemView.findViewById(R.id.tvdigits);
            tvpoints = itemView.findViewById(R.id.tvpoints);
            tvtime = itemView.findViewById(R.id.tvtime);
            rllist = itemView.findViewById(R.id.rllist);

            tvclosedigits1 = itemView.findViewById(R.id.tvclosedigits1);
            tvdigits1 = itemView.findViewById(R.id.tvdigits1);
            tvpoints1 = itemView.findViewById(R.id.tvpoints1);
            tvtime1 = itemView.findViewById(R.id.tvtime1);
            img1= itemView.findViewById(R.id.img1);
            rllist1 = itemView.findViewById(R.id.rllist1);
        }
    }

    @Override
    public int getItemCount() {
        // Reflects removals at once, because the click handlers shrink result before notifying.
        return result.size();
    }


    /**
     * Implemented by the hosting Context. pos is the row's index before removal, itemId is the bid
     * id, and points is the points value as text.
     */
    public interface OnPriceChaged {
        /**
         * Called once for each accepted tap on a remove icon, while the entry is still in the
         * adapter's list.
         */
        void changeItemCount(int pos, String itemId, String points);
    }
}
