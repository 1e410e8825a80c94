/*
 * Turns a list of ServiceTotalItem models into rows of a RecyclerView, one row per model, in seven
 * row kinds. getItemViewType returns the int value of each model's type, onCreateViewHolder
 * inflates the matching layout and holder for that int, and onBindViewHolder picks fields to copy
 * by the holder's class. The item, editable and payment holders keep the position they were last
 * bound to and report taps as onAccessoryButtonTapped(position), while the notes row reports its
 * ask-question button and the notes and details rows expand and collapse themselves by animating
 * maxLines. Item and editable holders receive the listener when they are created, so
 * setServiceTotalAdapterListener has to be called before the RecyclerView builds those rows.
 */
package com.norrebex.vo.android.servicerequest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerViewAdapter used to build up the list of cells in the Service Total view.
 */
public class ServiceTotalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to notify the creator of this RecyclerViewAdapter of interactive events in the cells.
     * Because the array of items will always count the UI elements, we'll give a zero-based primitive int
     * which translates directly to an index in the data models array.
     */
    private ServiceTotalAdapterListener serviceTotalAdapterListener;

    /**
     * The notes holder calls this on each tap, so it gets whatever listener is set at that moment
     * rather than one captured at creation.
     */
    public ServiceTotalAdapterListener getServiceTotalAdapterListener() {
        return serviceTotalAdapterListener;
    }

    /**
     * Listener for the events of the service total adapter list.
     */
    public interface ServiceTotalAdapterListener {

        /**
         * Accessory button tapped
         *
         * @param itemPosition The zero-based int representing the item tapped, this is also the index of the model object it represents in the data
         *                     models array, confer <code>list</code>.
         */
        void onAccessoryButtonTapped(int itemPosition);

        /**
         * Receives the ask-question button itself as the view, so the callee can anchor UI to it
         * or read it.
         */
        void onAskQuestionTapped(View view);
    }

    /**
     * The items describing the cells in this RecyclerView.
     */
    List<ServiceTotalItem> list = Collections.emptyList();

    Context context;

    /**
     * The list reference is stored, not copied; positions handed to the listener index into this
     * same list.
     */
    public ServiceTotalAdapter(List<ServiceTotalItem> list, Context context) {
        this.context = context;
        this.list = list;
    }

    /**
     * Item and editable holders already created keep the listener they were built with; payment
     * and notes rows read this field at tap time and so see a replacement.
     */
    public void setServiceTotalAdapterListener(ServiceTotalAdapterListener serviceTotalAdapterListener) {
        this.serviceTotalAdapterListener = serviceTotalAdapterListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's int is the view type, e.g. a ServiceNotes model gives 5, which
        // onCreateViewHolder compares back against ServiceNotes.getValue().
        return list.get(position).totalItemType.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each branch inflates with attachToRoot false because the RecyclerView adds the row to
        // its parent itself.
        if (viewType == ServiceTotalItemType.ServiceDetails.getValue()) {
            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_service_details, parent, false);

            return new ServiceDetailsItemViewHolder(serviceTotalItemView);

        } else if (viewType == ServiceTotalItemType.ServiceNotes.getValue()) {

            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_service_notes, parent, false);

            return new ServiceNotesItemViewHolder(serviceTotalItemView);

        } else if (viewType == ServiceTotalItemType.Item.getValue()) {

            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicerequest_servicetotal_item, parent, false);

            // Passes the listener value current at creation time; the holder keeps that value for
            // its life.
            return new ServiceTotalItemViewHolder(serviceTotalItemView, serviceTotalAdapterListener);

        } else if (viewType == ServiceTotalItemType.ItemEditable.getValue()) {

            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicerequest_servicetotal_item_edit, parent, false);

            return new ServiceTotalItemEditViewHolder(serviceTotalItemView, serviceTotalAdapterListener);

        } else if (viewType == ServiceTotalItemType.ItemFooter.getValue()) {

            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicerequest_servicetotal_item_footer, parent, false);

            return new ServiceTotalItemFooterViewHolder(serviceTotalItemView);

        } else if (viewType == ServiceTotalItemType.ItemPayment.getValue()) {

            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicerequest_servicetotal_item_payment, parent, false);

            return new ServiceTotalItemPaymentViewHolder(serviceTotalItemView);

        } else if (viewType == ServiceTotalItemType.TotalLineItem.getValue()) {

            View serviceTotalItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_vo_servicerequest_servicetotal_lineitem, parent, false);

            return new ServiceTotalLineItemViewHolder(serviceTotalItemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The model is read by position, while the holder's class decides which of its fields are
        // used.
        ServiceTotalItem obj = list.get(position);

        if (holder instanceof ServiceDetailsItemViewHolder) {

            ServiceDetailsItemViewHolder serviceDetailsItemViewHolder = (ServiceDetailsItemViewHolder) holder;
            serviceDetailsItemViewHolder.summary.setText(obj.title);
            serviceDetailsItemViewHolder.details.setText(obj.description);
            // A null or empty description gives hasDetails false, which hides both the indicator
            // and the details text and gives the row a plain white background.
            boolean hasDetails = obj.description != null && !obj.description.isEmpty();
            serviceDetailsItemViewHolder.detailsIndicator.setVisibility(hasDetails ? View.VISIBLE : View.GONE);
            // Single choice drawable for cell both non-interactive and interactive (clickable) state
            serviceDetailsItemViewHolder.background.setBackgroundResource(hasDetails ? R.drawable.white_clickable : R.color.white);
            serviceDetailsItemViewHolder.details.setVisibility(hasDetails ? View.VISIBLE : View.GONE);

        } else if (holder instanceof ServiceNotesItemViewHolder) {

            ServiceNotesItemViewHolder serviceNotesItemViewHolder = (ServiceNotesItemViewHolder) holder;
            serviceNotesItemViewHolder.title.setText(obj.title);
            serviceNotesItemViewHolder.notes.setText(obj.description);

        } else if (holder instanceof ServiceTotalItemViewHolder) {

            ServiceTotalItemViewHolder serviceTotalItemViewHolder = (ServiceTotalItemViewHolder) holder;
            serviceTotalItemViewHolder.title.setText(obj.title);
            serviceTotalItemViewHolder.description.setText(obj.description);
            serviceTotalItemViewHolder.details.setText(obj.details);
            // Visibility is judged from the text after setText, so null details and an empty
            // string both hide the view.
            serviceTotalItemViewHolder.details.setVisibility((serviceTotalItemViewHolder.details.getText() != null && !serviceTotalItemViewHolder.details.getText().toString().isEmpty()) ? View.VISIBLE : View.GONE);
            serviceTotalItemViewHolder.dividerGroup.setVisibility(obj.showDivider ? View.VISIBLE : View.GONE);
            // Toggle visibility must be set before updateToggleIfNeeded runs, since that method
            // only writes text while the toggle is visible.
            serviceTotalItemViewHolder.toggle.setVisibility(obj.showToggle ? View.VISIBLE : View.GONE);
            // Copies the model's open state into the recycled holder so the [+] or [-] shown
            // matches this item, not the one bound before.
            serviceTotalItemViewHolder.toggleOpen = obj.isToggleOpen;
            // Stores the position that the row's click listener reports.
            serviceTotalItemViewHolder.updatePosition(position);
            serviceTotalItemViewHolder.updateToggleIfNeeded();

        } else if (holder instanceof ServiceTotalItemEditViewHolder) {

            ServiceTotalItemEditViewHolder serviceTotalItemEditViewHolder = (ServiceTotalItemEditViewHolder) holder;
            serviceTotalItemEditViewHolder.title.setText(obj.title);
            serviceTotalItemEditViewHolder.description.setText(obj.description);
            // A null errorMessage clears any error left on the TextView by an earlier bind.
            serviceTotalItemEditViewHolder.description.setError(obj.errorMessage);

            // Subtitles fill subtitle1, subtitle2 and subtitle3 in array order. A null array
            // leaves those views and the appointments layout hidden.
            serviceTotalItemEditViewHolder.subtitle1.setVisibility(View.GONE);
            serviceTotalItemEditViewHolder.subtitle2.setVisibility(View.GONE);
            serviceTotalItemEditViewHolder.subtitle3.setVisibility(View.GONE);
            // These resets matter because holders are recycled; without them a row would keep the
            // previous item's subtitles.
            serviceTotalItemEditViewHolder.appointmentsLayout.setVisibility(View.GONE);
            if (obj.subtitles != null) {
                // Two subtitles fill subtitle1 and subtitle2 and leave subtitle3 hidden; an empty
                // but non-null array shows no subtitle yet still shows the appointments layout.
                for (int i = 0; i < obj.subtitles.length; i++) {
                    TextView txtView = null;
                    if (i == 0) {
                        txtView = serviceTotalItemEditViewHolder.subtitle1;
                    } else if (i == 1) {
                        txtView = serviceTotalItemEditViewHolder.subtitle2;
                    } else if (i == 2) {
                        txtView = serviceTotalItemEditViewHolder.subtitle3;
                    }
                    txtView.setText(obj.subtitles[i]);
                    txtView.setVisibility(View.VISIBLE);
                }
                serviceTotalItemEditViewHolder.appointmentsLayout.setVisibility(View.VISIBLE);
            }
            serviceTotalItemEditViewHolder.updatePosition(position);

        } else if (holder instanceof ServiceTotalItemFooterViewHolder) {

            ServiceTotalItemFooterViewHolder serviceTotalItemFooterViewHolder = (ServiceTotalItemFooterViewHolder) holder;
            serviceTotalItemFooterViewHolder.title.setText(obj.title);
            serviceTotalItemFooterViewHolder.description.setText(obj.description);


        } else if (holder instanceof ServiceTotalItemPaymentViewHolder) {

            ServiceTotalItemPaymentViewHolder serviceTotalItemPaymentViewHolder = (ServiceTotalItemPaymentViewHolder) holder;
            serviceTotalItemPaymentViewHolder.title.setText(obj.title);
            serviceTotalItemPaymentViewHolder.description.setText(obj.description);
            // The icon is set on every bind, so a null icon clears the image from a recycled row.
            serviceTotalItemPaymentViewHolder.icon.setImageDrawable(obj.icon);
            // Hiding the accessory when the model has none stops a recycled row from showing a
            // previous item's accessory icon.
            if (obj.iconAccessory != null) {
                serviceTotalItemPaymentViewHolder.accessoryIcon.setImageDrawable(obj.iconAccessory);
                serviceTotalItemPaymentViewHolder.accessoryIcon.setVisibility(View.VISIBLE);
            } else {
                serviceTotalItemPaymentViewHolder.accessoryIcon.setVisibility(View.GONE);
            }
            // Both the row and its edit button report this stored position.
            serviceTotalItemPaymentViewHolder.updatePosition(position);

        } else if (holder instanceof ServiceTotalLineItemViewHolder) {

            ServiceTotalLineItemViewHolder serviceTotalLineItemViewHolder = (ServiceTotalLineItemViewHolder) holder;
            serviceTotalLineItemViewHolder.title.setText(obj.title);
            serviceTotalLineItemViewHolder.description.setText(obj.description);
            serviceTotalLineItemViewHolder.details.setText(obj.details);
            // As for the item rows, null or empty details hide the details view.
            serviceTotalLineItemViewHolder.details.setVisibility((serviceTotalLineItemViewHolder.details.getText() != null && !serviceTotalLineItemViewHolder.details.getText().toString().isEmpty()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per model, so the count is the list size.
        return list.size();
    }

    /**
     * Row for Item models; toggleOpen is the holder's own copy of the expanded state, set from the
     * model on bind and flipped on tap.
     */
    public class ServiceTotalItemViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, details, toggle;

        /**
         * Updated on each bind through updatePosition and sent to the listener on tap.
         */
        int position;
        LinearLayout dividerGroup;

        boolean toggleOpen;

        public ServiceTotalItemViewHolder(View itemView, final ServiceTotalAdapterListener serviceTotalAdapterListener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            details = itemView.findViewById(R.id.details);
            dividerGroup = itemView.findViewById(R.id.line_divider_group);
            toggle = itemView.findViewById(R.id.togglebutton);
            // At creation the toggle text is only written if the inflated toggle starts visible;
            // bind runs this again once visibility is set.
            updateToggleIfNeeded();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the holder's state and text before notifying; the model's isToggleOpen
                    // is not changed here, so a later bind shows whatever the model holds.
                    toggleOpen = !toggleOpen;
                    updateToggleIfNeeded();
                    // Uses the listener captured when the holder was built, not the adapter's
                    // current field.
                    serviceTotalAdapterListener.onAccessoryButtonTapped(position);
                }
            });
        }

        public void updatePosition(int position) {
            this.position = position;
        }

        private void updateToggleIfNeeded() {
            if (toggle.getVisibility() == View.VISIBLE) {
                // "[-]" marks an open row and "[+]" a closed one.
                toggle.setText(toggleOpen ? "[-]" : "[+]");
            }
        }
    }

    /**
     * Row for ItemPayment models; the whole row and its edit button report the same position
     * through the adapter's current listener.
     */
    public class ServiceTotalItemPaymentViewHolder extends RecyclerView.ViewHolder {

        TextView title, description;

        int position;

        ImageView icon, accessoryIcon;

        Button accessoryButton;

        public ServiceTotalItemPaymentViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            icon = itemView.findViewById(R.id.icon);
            accessoryButton = itemView.findViewById(R.id.buttonEdit);
            accessoryIcon = itemView.findViewById(R.id.iconAccessory);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the adapter's listener field at tap time.
                    serviceTotalAdapterListener.onAccessoryButtonTapped(position);
                }
            });
            accessoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceTotalAdapterListener.onAccessoryButtonTapped(position);
                }
            });
        }

        public void updatePosition(int position) {
            this.position = position;
        }
    }

    /**
     * Footer row with text only and no click handling.
     */
    public class ServiceTotalItemFooterViewHolder extends RecyclerView.ViewHolder {

        TextView title, description;

        public ServiceTotalItemFooterViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }

    }

    /**
     * Row for ItemEditable models, with up to three subtitle lines inside the appointments layout.
     */
    public class ServiceTotalItemEditViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, subtitle1, subtitle2, subtitle3;

        int position;

        Button accessoryButton;

        LinearLayout appointmentsLayout;

        public ServiceTotalItemEditViewHolder(View itemView, final ServiceTotalAdapterListener serviceTotalAdapterListener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            subtitle1 = itemView.findViewById(R.id.subtitle1);
            subtitle2 = itemView.findViewById(R.id.subtitle2);
            subtitle3 = itemView.findViewById(R.id.subtitle3);
            accessoryButton = itemView.findViewById(R.id.buttonEdit);
            appointmentsLayout = itemView.findViewById(R.id.servicetotal_appointments);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row and edit-button taps both send the stored position to the listener
                    // captured at creation.
                    serviceTotalAdapterListener.onAccessoryButtonTapped(position);
                }
            });
            accessoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceTotalAdapterListener.onAccessoryButtonTapped(position);
                }
            });
        }

        public void updatePosition(int position) {
            this.position = position;
        }
    }

    /**
     * ViewHolder and its interaction of the Service notes item
     */
    public class ServiceNotesItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView notes;
        Button askQuestionButton;

        /**
         * Notes start collapsed, so the first row tap expands them.
         */
        private boolean mCollapsedNotes = true;

        public ServiceNotesItemViewHolder(View v) {
            super(v);
            askQuestionButton = v.findViewById(R.id.servicetotal_askquestionbutton);
            title = v.findViewById(R.id.servicetotal_notes_title);
            notes = v.findViewById(R.id.servicetotal_service_notes_textview);
            v.setOnClickListener(this);
            askQuestionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // One listener serves both the row and the button, so the tapped view's identity
            // decides which action runs.
            if (view == askQuestionButton) {
                getServiceTotalAdapterListener().onAskQuestionTapped(askQuestionButton);
            } else {

                mCollapsedNotes = !mCollapsedNotes;
                // Ellipsis is shown only while collapsed; null removes it so expanded text is not
                // cut with an ellipsis.
                notes.setEllipsize(mCollapsedNotes ? TextUtils.TruncateAt.END : null);

                // Collapsed shows 2 lines and expanded up to 100; with a single target value
                // ObjectAnimator takes the start from getMaxLines and animates through setMaxLines
                // over 300 ms.
                int maxLines = mCollapsedNotes ? 2 : 100;
                ObjectAnimator animation = ObjectAnimator.ofInt(notes, "maxLines", maxLines);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(300).start();
            }
        }
    }

    /**
     * ViewHolder and its interaction of the Service details item
     */
    public class ServiceDetailsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView summary;
        TextView details;
        TextView detailsIndicator;
        View background;

        /**
         * Details start collapsed, so the first tap expands them and switches the indicator to the
         * less-details text.
         */
        private boolean mCollapsedDetails = true;

        public ServiceDetailsItemViewHolder(View background) {
            super(background);
            this.background = background;
            summary = background.findViewById(R.id.servicetotal_service_requested_textview);
            details = background.findViewById(R.id.servicetotal_service_requested_details);
            detailsIndicator = background.findViewById(R.id.servicetotal_service_requested_showdetails);

            // The root view is the background, so a tap anywhere on the row toggles the details.
            background.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mCollapsedDetails = !mCollapsedDetails;
            detailsIndicator.setText(mCollapsedDetails ? R.string.offer_total_moredetails : R.string.offer_total_lessdetails);

            // Collapsing animates maxLines to 0, hiding the text; expanding targets the TextView's
            // current line count, e.g. 4 laid-out lines animate maxLines up to 4.
            int maxLines = mCollapsedDetails ? 0 : details.getLineCount();
            ObjectAnimator animation = ObjectAnimator.ofInt(details, "maxLines", maxLines);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(300).start();
        }
    }

    /**
     * Totals line row with title, description and optional details, and no click handling.
     */
    public class ServiceTotalLineItemViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, details;

        public ServiceTotalLineItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            details = itemView.findViewById(R.id.details);
        }
    }
}
