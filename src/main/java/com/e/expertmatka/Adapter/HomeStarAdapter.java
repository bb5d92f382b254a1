/*
 * Binds one starline row per HomeModel: the name in the language LocaleHelper reports, the open
 * time, the joined results, and a message coloured by its status. It sets no listeners and makes
 * no network calls, so a recycled holder only needs its texts and colour set again, and every bind
 * sets all of them.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.Model.HomeModel;
import com.e.expertmatka.R;
import com.e.expertmatka.Utility.LocaleHelper;

import java.util.ArrayList;

/**
 * Starline (and jackpot) game rows: name (Hindi name when the saved language is "hi"), time,
 * result and message. Taps are handled by the hosting screen's touch listener.
 */
public class HomeStarAdapter extends RecyclerView.Adapter<HomeStarAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HomeModel> result = new ArrayList<>();
    String typescreen;

    public HomeStarAdapter(Context context, ArrayList<HomeModel> result, String typescreen) {
        this.context = context;
        this.result = result;
        this.typescreen = typescreen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's parameters apply and
        // RecyclerView adds the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homestarlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeModel game = result.get(position);
        // The language is read on every bind, so a language switch shows on the next rebind.
        if (LocaleHelper.getLanguage(context).equals("hi")) {
            holder.tvgamename.setText(game.getGame_name_hindi());
        } else {
            holder.tvgamename.setText(game.getGame_name());
        }
        // Only the open time is shown; the close time is not used in these rows.
        holder.tvopentime.setText(game.getOpen_time());
        // Joined with no separator: for example, "4" and "56" show as "456".
        holder.tvresult.setText(game.getOpen_result() + game.getClose_result());
        holder.tvmsg.setText(game.getMsg());
        // Only exactly "1" is green; every other status is dark red. Both branches set the colour
        // because the holder may carry the previous row's colour.
        if (game.getMsg_status().equals("1")) {
            holder.tvmsg.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.tvmsg.setTextColor(context.getResources().getColor(R.color.red_dark));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView tvgamename, tvopentime, tvresult, tvmsg;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            tvgamename = itemView.findViewById(R.id.tvgamename);
            tvopentime = itemView.findViewById(R.id.tvopentime);
            tvresult = itemView.findViewById(R.id.tvresult);
            tvmsg = itemView.findViewById(R.id.tvmsg);
        }
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list, which is held by reference.
        return result.size();
    }
}
