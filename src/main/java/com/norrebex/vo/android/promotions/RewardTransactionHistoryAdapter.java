/*
 * Backs the reward history list. refreshWithRewardTransactions wraps each RewardTransaction in a
 * TransactionItem that formats its date, description and price once, then swaps in the new list
 * and notifies the list. getView recycles row views through a ViewHolder stored as the view's tag
 * and only binds those prepared strings. Promo redemptions get a bold description and a visible
 * promo icon.
 */
package com.norrebex.vo.android.promotions;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.rewards.RewardTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RewardTransactionHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced as a whole on each refresh, never changed in place. It starts empty, so getCount is
     * 0 before the first refresh.
     */
    private List<TransactionItem> mItems;

    public RewardTransactionHistoryAdapter(Context context) {
        mItems = new ArrayList<>();
        mContext = context;
    }

    public void refreshWithRewardTransactions(List<RewardTransaction> transactions) {
        List<TransactionItem> items = new ArrayList<>();
        // Formatting happens here, once per transaction, rather than on every getView.
        for(RewardTransaction transaction : transactions) {
            items.add(new TransactionItem(transaction));
        }

        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RewardTransaction getItem(int position) {
        return mItems.get(position).transaction;
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the transaction's identifier, not the position.
        return getItem(position).getIdentifier();
    }

    private Pair<View,ViewHolder> getViewAndHolder(ViewGroup parent) {
        View transactionLayout = LayoutInflater.from(mContext).inflate(R.layout.list_row_reward_transaction, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.dateTextView = (TextView) transactionLayout.findViewById(R.id.list_row_reward_transaction_date);
        holder.descriptionTextView = (TextView) transactionLayout.findViewById(R.id.list_row_reward_transaction_description);
        holder.priceTextView = (TextView) transactionLayout.findViewById(R.id.list_row_reward_transaction_price);
        holder.promoIcon = (ImageView) transactionLayout.findViewById(R.id.list_row_reward_transaction_promo_icon);
        return new Pair<>(transactionLayout, holder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View transactionLayout;
        ViewHolder holder;
        //get new view if no view is handed into the function
        if (convertView == null) {
            Pair<View,ViewHolder> viewAndHolder = getViewAndHolder(parent);
            transactionLayout = viewAndHolder.first;
            holder = viewAndHolder.second;
            // The holder is stored as the view's tag, so recycled rows skip findViewById. The else
            // branch relies on every row having been made here.
            transactionLayout.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            transactionLayout = convertView;
        }

        TransactionItem transaction = mItems.get(position);

        holder.dateTextView.setText(transaction.dateText);
        holder.descriptionTextView.setText(transaction.descriptionText);
        holder.priceTextView.setText(transaction.priceText);

        // Same rule as formattedTransactionDescription: only a Redeemed transaction with a promo
        // counts. It drives both the bold text and the icon.
        boolean isPromoCode = transaction.transaction.getType() == RewardTransaction.RewardTransactionType.Redeemed
                && transaction.transaction.getPromo() != null;
        holder.descriptionTextView.setTypeface(null, isPromoCode ? Typeface.BOLD : Typeface.NORMAL);
        holder.promoIcon.setVisibility(isPromoCode ? View.VISIBLE : View.GONE);

        return transactionLayout;
    }

    private static class TransactionItem {
        /**
         * Shared by all items. It formats as two-digit month, day and year separated by slashes,
         * in the default locale.
         */
        private static SimpleDateFormat sDateFormatter = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());

        public RewardTransaction transaction;
        public String dateText;
        public String descriptionText;
        public String priceText;

        TransactionItem(RewardTransaction transaction) {
            this.transaction = transaction;
            this.dateText = sDateFormatter.format(transaction.getCreatedAt());
            this.descriptionText = formattedTransactionDescription(transaction);
            this.priceText = formattedPrice(transaction);
        }

        private String formattedTransactionDescription(RewardTransaction transaction) {
            boolean isPromoCode = transaction.getType() == RewardTransaction.RewardTransactionType.Redeemed
                    && transaction.getPromo() != null;
            // A promo redemption shows its promo code; any other transaction shows its
            // description. A null from either becomes an empty string.
            String result = isPromoCode ? transaction.getPromo().getCode() : transaction.getTransactionDescription();

            return result != null ? result : "";
        }

        private String formattedPrice(RewardTransaction transaction) {
            boolean isUsedTransaction = transaction.getType() == RewardTransaction.RewardTransactionType.Used;

            // Worked case: 1250 cents becomes 12.5 before the two helpers format it.
            String dollarValue = NorrebexUtility.getDollarValue(
                    NorrebexUtility.getTwoDecimalPlaceValue(transaction.getAmountInCents() / 100.0));

            // Only Used transactions get a leading minus sign; every other type shows the value as
            // is.
            return String.format(Locale.getDefault(), "%s%s", isUsedTransaction ? "-" : "", dollarValue);
        }
    }

    private class ViewHolder {
        public TextView dateTextView;
        public TextView descriptionTextView;
        public TextView priceTextView;
        public ImageView promoIcon;
    }
}
