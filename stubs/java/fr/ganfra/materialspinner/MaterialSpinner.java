// Stand-in for MaterialSpinner (no served version): a Spinner whose first row is a hint. The
// adapter given to setAdapter is shown after the hint row, and the OnItemSelectedListener gets
// positions of that adapter, so the hint row arrives as position -1 (nothing chosen), which is
// also what is selected at first. The hint text comes from the layout attribute ms_hint
// (app namespace, if the app declares it) or android:prompt, or setHint.
// Written for this project from its callers; not the vendor's code.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Only the hint row is imitated: unlike the library's MaterialSpinner, nothing here draws an
 * underline, floating label or error text, and ms_ attributes other than ms_hint are ignored.
 */
public class MaterialSpinner extends AppCompatSpinner {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private CharSequence hint;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        readHint(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readHint(context, attrs);
    }

    private void readHint(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        hint = attributeText(context, attrs, APP_NS, "ms_hint");
        if (hint == null) {
            hint = attributeText(context, attrs, ANDROID_NS, "prompt");
        }
    }

    private static CharSequence attributeText(Context context, AttributeSet attrs, String ns, String name) {
        int resId = attrs.getAttributeResourceValue(ns, name, 0);
        if (resId != 0) {
            return context.getText(resId);
        }
        return attrs.getAttributeValue(ns, name);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        SpinnerAdapter adapter = getAdapter();
        if (adapter instanceof HintAdapter) {
            ((HintAdapter) adapter).notifyDataSetChanged();
        }
    }

    public CharSequence getHint() {
        return hint;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, position == 0 ? -1 : id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /** Puts the hint row in front of the app's adapter. */
    private final class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : inner.getItemId(position - 1);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // A Spinner takes adapters with one view type only.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return hintView(android.R.layout.simple_spinner_item, parent);
            }
            return inner.getView(position - 1, isHintView(convertView) ? null : convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return hintView(android.R.layout.simple_spinner_dropdown_item, parent);
            }
            return inner.getDropDownView(position - 1, isHintView(convertView) ? null : convertView, parent);
        }

        private boolean isHintView(View view) {
            return view != null && view.getTag() == HintAdapter.this;
        }

        private View hintView(int layout, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setText(hint != null ? hint : "");
            view.setTextColor(Color.GRAY);
            view.setTag(HintAdapter.this);
            return view;
        }
    }
}
