/*
 * Shows bid-form entries as rows from the bitformlist layout. The layout has two sections: rllist
 * with digits, points and time, and rllist1, which also has close digits. The typescreen string
 * given to the constructor picks which section a bind fills: "1" fills rllist with session, "1s"
 * fills rllist without session, and any other value fills rllist1. typescreen is only set in the
 * constructor, so every row of one adapter uses the same section. getItemCount reports the size of
 * the caller's list, which the adapter keeps as its data.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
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

public class BitForm1Adapter extends RecyclerView.Adapter<BitForm1Adapter.MyViewHolder> {
    private Context context;
    private ArrayList<BitformModel> result = new ArrayList<>();

    Locale locale;
    String typescreen;
    /**
     * Stores the caller's list object and the typescreen code. A null typescreen makes
     * onBindViewHolder throw, because equals is called on it.
     */
    public BitForm1Adapter(Context context, ArrayList<BitformModel> result, String typescreen) {
        this.context = context;
        this.result = result;
        this.typescreen = typescreen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bitformlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Both icons are hidden at the start of every bind. An invisible view does not receive
        // touches, so rows from this adapter show no tappable icon.
        holder.img1.setVisibility(View.INVISIBLE);
        holder.img.setVisibility(View.INVISIBLE);
        // A typescreen of "1" fills rllist, and its time field shows the session.
        if(typescreen.equals("1")){
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvdigits.setText(result.get(position).getDigits());
            // Points get a suffix, so "10" is shown as "10 Points".
            holder.tvpoints.setText(result.get(position).getPoints()+" Points");
            holder.tvtime.setText(result.get(position).getSession());
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only asks RecyclerView to rebind all rows. The list itself is not changed.
                    notifyDataSetChanged();
                }
            });
        }else if(typescreen.equals("1s")){
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints()+" Points");
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });
        }else{
            // Any other typescreen fills rllist1, which shows both open and close digits.
            holder.rllist1.setVisibility(View.VISIBLE);
            holder.tvdigits1.setText(result.get(position).getDigits());
            // The close digits come from getDigitsclose and get their own view next to the open
            // digits.
            holder.tvclosedigits1.setText(result.get(position).getDigitsclose());
            holder.tvpoints1.setText(result.get(position).getPoints()+" Points");
            holder.tvtime1.setText(result.get(position).getSession());
            holder.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Holds the child views of both sections of one row, found once when the row is inflated.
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

            // The views below, with the suffix 1, belong to the rllist1 section used when
            // typescreen is neither "1" nor "1s".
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
        // Limits bound positions to 0 to size-1. An empty list shows no rows.
        return result.size();
    }
}
