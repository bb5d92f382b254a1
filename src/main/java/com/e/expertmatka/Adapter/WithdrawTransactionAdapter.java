/*
 * Binds one withdraw-request row per WithdrawTransactionModel. Status codes become words, and the
 * first non-empty payment detail, checked in a fixed order, decides the method line. The remark
 * and receipt controls appear only when their fields are non-empty. Every optional view has its
 * visibility, and for the receipt its listener, set in both branches, so recycled holders never
 * keep the previous row's state. The receipt tap starts ImageDisplay from the adapter's context.
 */
package com.e.expertmatka.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e.expertmatka.ImageDisplay;
import com.e.expertmatka.Model.WithdrawTransactionModel;
import com.e.expertmatka.R;

import java.util.ArrayList;

/**
 * Withdraw request rows: amount, request number, status ("0" Pending, "1" Approved, "2" Rejected),
 * the account the points go to, remark and date. A row with a payment receipt shows a
 * "View receipt" control opening ImageDisplay with the receipt URL as extra "image".
 */
public class WithdrawTransactionAdapter extends RecyclerView.Adapter<WithdrawTransactionAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<WithdrawTransactionModel> result = new ArrayList<>();

    public WithdrawTransactionAdapter(Context context, ArrayList<WithdrawTransactionModel> result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawtransactionlist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so that the receipt listener captures this row's request.
        final WithdrawTransactionModel request = result.get(position);
        // The amount string is shown as given with a suffix, for example "500" becomes "500
        // Points".
        holder.tvamount.setText(request.getRequest_amount() + " Points");
        holder.tvrequestnumber.setText("Request No: " + request.getRequest_number());
        if (request.getRequest_status().equals("0")) {
            holder.tvstatus.setText("Pending");
        } else if (request.getRequest_status().equals("1")) {
            holder.tvstatus.setText("Approved");
        } else if (request.getRequest_status().equals("2")) {
            holder.tvstatus.setText("Rejected");
        } else {
            // An unknown code is shown raw, for example status "3" shows "3".
            holder.tvstatus.setText(request.getRequest_status());
        }

        // The filled-in details tell which account the request pays to.
        if (!request.getBank_name().isEmpty()) {
            // Bank comes first, so a request that has both a bank name and a PayTM number shows as
            // Bank Account. Each later branch runs only when every earlier field is empty.
            holder.tvpaymentmethod.setText("Method: Bank Account");
            // Only the bank name selects this branch. The other bank fields are joined as they
            // are, so an empty IFSC prints "IFSC: " with nothing after it.
            holder.tvdetails.setText(request.getBank_name() + ", " + request.getBranch_address()
                    + "\nA/C Holder: " + request.getAc_holder_name()
                    + "\nA/C No: " + request.getAc_number()
                    + "\nIFSC: " + request.getIfsc_code());
        } else if (!request.getPaytm_number().isEmpty()) {
            holder.tvpaymentmethod.setText("Method: PayTM");
            holder.tvdetails.setText(request.getPaytm_number());
        } else if (!request.getGoogle_pay_number().isEmpty()) {
            holder.tvpaymentmethod.setText("Method: Google Pay");
            holder.tvdetails.setText(request.getGoogle_pay_number());
        } else if (!request.getPhone_pay_number().isEmpty()) {
            holder.tvpaymentmethod.setText("Method: PhonePe");
            holder.tvdetails.setText(request.getPhone_pay_number());
        } else {
            // This is the fallback when all four detail fields are empty. The details text is
            // cleared so a recycled holder shows none of the previous row's account.
            holder.tvpaymentmethod.setText("Method: " + request.getPayment_method());
            holder.tvdetails.setText("");
        }

        // Every isEmpty check in this method throws on null, so these fields must be strings,
        // empty when absent.
        if (request.getRemark().isEmpty()) {
            holder.tvremark.setVisibility(View.GONE);
        } else {
            holder.tvremark.setVisibility(View.VISIBLE);
            holder.tvremark.setText("Remark: " + request.getRemark());
        }
        holder.tvdate.setText(request.getInsert_date());

        if (request.getPayment_receipt().isEmpty()) {
            holder.tvreceipt.setVisibility(View.GONE);
            // The listener is cleared as well as hidden, so a recycled holder cannot open an older
            // row's receipt.
            holder.tvreceipt.setOnClickListener(null);
        } else {
            holder.tvreceipt.setVisibility(View.VISIBLE);
            holder.tvreceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at tap time from the captured request, so the intent carries the
                    // receipt of the row that was bound when the listener was set.
                    Intent intent = new Intent(context, ImageDisplay.class);
                    intent.putExtra("image", request.getPayment_receipt());
                    context.startActivity(intent);
                }
            });
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView tvamount, tvrequestnumber, tvstatus, tvpaymentmethod, tvdetails, tvremark, tvdate, tvreceipt;

        /**
         * The views are found once per holder and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            tvamount = itemView.findViewById(R.id.tvamount);
            tvrequestnumber = itemView.findViewById(R.id.tvrequestnumber);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            tvpaymentmethod = itemView.findViewById(R.id.tvpaymentmethod);
            tvdetails = itemView.findViewById(R.id.tvdetails);
            tvremark = itemView.findViewById(R.id.tvremark);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvreceipt = itemView.findViewById(R.id.tvreceipt);
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the caller's list at the moment RecyclerView asks.
        return result.size();
    }
}
