package com.norrebex.stub.device;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the device stand-in (the phone), not of the app: reads what a person would see on the
 * screen (visible views, list rows) and finds the view a person would tap.
 */
final class Views {
    /** At most this many list rows are printed. */
    static final int MAX_ROWS = 40;

    private Views() {}

    /** The id's entry name ("login_button", "android:message"), or null when the view has none. */
    static String idName(View v) {
        int id = v.getId();
        // Ids with a zero top byte, such as those from View.generateViewId, belong to no resource
        // package, so they have no entry name to look up.
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            Resources r = v.getResources();
            String name = r.getResourceEntryName(id);
            return "android".equals(r.getResourcePackageName(id)) ? "android:" + name : name;
        } catch (Resources.NotFoundException | NullPointerException e) {
            return null;
        }
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static boolean isList(View v) {
        return v instanceof AdapterView || v instanceof RecyclerView;
    }

    /** Text of a TextView on one line (hint in the caller), or "" for other views. */
    static String text(View v) {
        if (!(v instanceof TextView)) {
            return "";
        }
        CharSequence t = ((TextView) v).getText();
        return oneLine(t);
    }

    static String oneLine(CharSequence t) {
        if (t == null) {
            return "";
        }
        String s = t.toString().replace("\r", "").replace("\n", " / ").trim();
        return s.length() > 160 ? s.substring(0, 157) + "..." : s;
    }

    /** The hint an empty field shows: its own, or that of a wrapping layout (TextInputLayout). */
    static String hint(View v) {
        if (v instanceof TextView && ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0) {
            return oneLine(((TextView) v).getHint());
        }
        ViewParent p = v.getParent();
        for (int i = 0; i < 3 && p instanceof View; i++, p = p.getParent()) {
            try {
                Object h = p.getClass().getMethod("getHint").invoke(p);
                if (h instanceof CharSequence && ((CharSequence) h).length() > 0) {
                    return oneLine((CharSequence) h);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not a layout with a hint
            }
        }
        return "";
    }

    /** Every visible view under root, parents before children, list rows included. */
    static List<View> visible(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v == null || !shown(v)) {
            return;
        }
        if (isList(v)) {
            fillList(v);
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Lays a list out tall enough that its rows exist as views (Robolectric draws nothing, so a
     * list may have no rows laid out, or only the first screen of them).
     */
    static void fillList(View v) {
        int count = itemCount(v);
        if (count == 0 || v instanceof AbsSpinner || v.getParent() == null) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        if (g.getChildCount() >= Math.min(count, MAX_ROWS) && g.getHeight() > 0) {
            return;
        }
        // Robolectric draws no screen, so the list is laid out at its own width, else the root's,
        // else 1080 pixels, and at least 300 pixels per row for up to MAX_ROWS rows; with 12 items
        // and zero height that gives 3600 pixels, enough for rows of that size to be created as
        // views.
        int width = v.getWidth() > 0 ? v.getWidth() : v.getRootView().getWidth() > 0 ? v.getRootView().getWidth() : 1080;
        int height = Math.max(v.getHeight(), Math.min(count, MAX_ROWS) * 300);
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + width, v.getTop() + height);
    }

    static int itemCount(View v) {
        if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> a = ((RecyclerView) v).getAdapter();
            return a == null ? 0 : a.getItemCount();
        }
        if (v instanceof AdapterView) {
            Object a = ((AdapterView<?>) v).getAdapter();
            return a == null ? 0 : ((android.widget.Adapter) a).getCount();
        }
        return 0;
    }

    /** Position of a row view that is a direct child of a list. */
    static int position(View list, View row) {
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).getChildAdapterPosition(row);
        }
        return ((AdapterView<?>) list).getPositionForView(row);
    }

    /** The texts a row shows, " | " between them. */
    static String rowText(View row) {
        StringBuilder sb = new StringBuilder();
        for (View c : visible(row)) {
            String s = text(c);
            String check = checked(c);
            if (!check.isEmpty()) {
                s = check.trim() + " " + s;
            }
            if (!s.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(s.trim());
            }
        }
        return sb.length() == 0 ? "(no text)" : sb.toString();
    }

    /**
     * " [x]" or " [ ]" for a view that can be checked (a MaterialButton is Checkable but usually not
     * checkable), else "".
     */
    static String checked(View v) {
        if (!(v instanceof Checkable)) {
            return "";
        }
        try {
            Object checkable = v.getClass().getMethod("isCheckable").invoke(v);
            if (Boolean.FALSE.equals(checkable)) {
                return "";
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no isCheckable(): always checkable
        }
        return ((Checkable) v).isChecked() ? " [x]" : " [ ]";
    }

    /** One line for a view worth showing, or null for plain layout containers and empty views. */
    static String describe(View v) {
        String id = idName(v);
        String name = v.getClass().getSimpleName();
        if (name.isEmpty()) {
            name = v.getClass().getSuperclass().getSimpleName();
        }
        StringBuilder sb = new StringBuilder(id == null ? "-" : "#" + id).append(' ').append(name);
        if (v instanceof TextView) {
            String t = text(v);
            if (id == null && t.isEmpty() && !(v instanceof EditText)) {
                return null;
            }
            sb.append(" \"").append(t).append('"');
            if (t.isEmpty()) {
                String h = hint(v);
                if (!h.isEmpty()) {
                    sb.append(" hint=\"").append(h).append('"');
                }
            }
            if (((TextView) v).getError() != null) {
                sb.append(" error=\"").append(oneLine(((TextView) v).getError())).append('"');
            }
            sb.append(checked(v));
        } else if (v instanceof WebView) {
            sb.append(" url=").append(((WebView) v).getUrl());
        } else if (v instanceof android.widget.NumberPicker) {
            android.widget.NumberPicker np = (android.widget.NumberPicker) v;
            String[] shown = np.getDisplayedValues();
            sb.append(" value=").append(np.getValue()).append(" (").append(np.getMinValue()).append("..")
                    .append(np.getMaxValue()).append(')');
            if (shown != null) {
                sb.append(' ').append(Arrays.toString(shown));
            }
        } else if (v instanceof ViewGroup) {
            if (id == null || !(v.hasOnClickListeners() || v instanceof Checkable)) {
                return null;
            }
            sb.append(checked(v));
        } else if (id == null && !(v.hasOnClickListeners() && v instanceof ImageView)) {
            return null;
        } else if (!v.hasOnClickListeners() && (v.getClass() == View.class || v instanceof android.widget.Space)) {
            return null; // dividers and spacers
        } else if (v instanceof Checkable) {
            sb.append(checked(v));
        } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            sb.append(" ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        }
        CharSequence cd = v.getContentDescription();
        if (cd != null && cd.length() > 0 && text(v).isEmpty()) {
            sb.append(" desc=\"").append(oneLine(cd)).append('"');
        }
        if (!(v instanceof TextView) && v.hasOnClickListeners()) {
            sb.append(" clickable");
        }
        if (!v.isEnabled()) {
            sb.append(" enabled=false");
        }
        return sb.toString();
    }

    /** Title (and subtitle) of an action bar or toolbar, or null for other views. */
    private static String toolbarTitle(View v) {
        CharSequence t;
        CharSequence sub;
        if (v instanceof androidx.appcompat.widget.Toolbar) {
            t = ((androidx.appcompat.widget.Toolbar) v).getTitle();
            sub = ((androidx.appcompat.widget.Toolbar) v).getSubtitle();
        } else if (v instanceof android.widget.Toolbar) {
            t = ((android.widget.Toolbar) v).getTitle();
            sub = ((android.widget.Toolbar) v).getSubtitle();
        } else {
            return null;
        }
        String s = oneLine(t);
        return sub == null || sub.length() == 0 ? s : s + " / " + oneLine(sub);
    }

    /** Prints the visible views under root, lists with their rows. */
    static void print(View root, StringBuilder out, String indent) {
        if (root == null || !shown(root)) {
            return;
        }
        if (isList(root)) {
            printList(root, out, indent);
            return;
        }
        String title = toolbarTitle(root);
        String line = title != null ? (idName(root) == null ? "-" : "#" + idName(root)) + " "
                + root.getClass().getSimpleName() + " title=\"" + title + "\"" : describe(root);
        if (line != null) {
            out.append(indent).append(line).append('\n');
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (title != null && c instanceof TextView && idName(c) == null && !text(c).isEmpty()
                        && title.contains(text(c))) {
                    continue; // the title, already on the toolbar's line
                }
                print(c, out, indent);
            }
        }
    }

    private static void printList(View v, StringBuilder out, String indent) {
        String id = idName(v);
        int count = itemCount(v);
        out.append(indent).append(id == null ? "-" : "#" + id).append(' ').append(v.getClass().getSimpleName());
        if (v instanceof AbsSpinner) {
            AbsSpinner s = (AbsSpinner) v;
            SpinnerAdapter a = s.getAdapter();
            out.append(" selected=").append(s.getSelectedItemPosition());
            if (a != null) {
                out.append(" options:");
                for (int i = 0; i < Math.min(count, MAX_ROWS); i++) {
                    Object item = a.getItem(i);
                    out.append(" [").append(i).append("] ").append(item == null ? "" : oneLine(item.toString()));
                }
            }
            out.append(v.isEnabled() ? "" : " enabled=false").append('\n');
            return;
        }
        out.append(" (").append(count).append(count == 1 ? " row)" : " rows)");
        out.append(v.isEnabled() ? "" : " enabled=false").append('\n');
        fillList(v);
        ViewGroup g = (ViewGroup) v;
        int shownRows = 0;
        for (int i = 0; i < g.getChildCount() && shownRows < MAX_ROWS; i++) {
            View row = g.getChildAt(i);
            if (!shown(row)) {
                continue;
            }
            int pos = position(v, row);
            out.append(indent).append("   [").append(pos).append("] ").append(rowText(row)).append('\n');
            shownRows++;
        }
        if (shownRows < count) {
            out.append(indent).append("   (").append(count - shownRows).append(" more rows not shown)\n");
        }
    }

    /**
     * The visible view a person means by key: its id name, else its text, content description or
     * hint (case-insensitive). Searches the roots in order.
     */
    static View find(String key, View... roots) {
        String k = key.trim();
        String kl = k.toLowerCase(Locale.ROOT);
        for (int pass = 0; pass < 4; pass++) {
            for (View root : roots) {
                if (root == null) {
                    continue;
                }
                for (View v : visible(root)) {
                    String s;
                    switch (pass) {
                        case 0:
                            s = idName(v);
                            if (k.equals(s) || ("android:" + k).equals(s)) {
                                return v;
                            }
                            continue;
                        case 1:
                            s = text(v);
                            break;
                        case 2:
                            s = oneLine(v.getContentDescription());
                            break;
                        default:
                            s = v instanceof TextView && text(v).isEmpty() ? hint(v) : "";
                            break;
                    }
                    if (!s.isEmpty() && s.toLowerCase(Locale.ROOT).equals(kl)) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The first list (AdapterView or RecyclerView) at or under v. */
    static View listIn(View v) {
        for (View c : visible(v)) {
            if (isList(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Taps v as a finger would: the view itself or the nearest ancestor that takes clicks, or the
     * list row it is in. Returns what was clicked, for the transcript.
     */
    static String tap(View v) {
        // Unlike a finger, no touch events are sent: performClick runs the click listener of the
        // first enabled view, going up from v, that takes clicks. A disabled view on the way stops
        // the tap, even one below a clickable parent. A view in an AdapterView row that nothing on
        // the way takes clicks for fires the list's item click instead.
        View t = v;
        while (t != null) {
            if (!t.isEnabled()) {
                return "not tapped: " + label(t) + " is disabled";
            }
            if (t.isClickable() || t.hasOnClickListeners()) {
                t.performClick();
                return "tapped " + label(t);
            }
            ViewParent p = t.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(t);
                clickRow(list, t, pos);
                return "tapped row " + pos + " of " + label(list);
            }
            t = p instanceof View ? (View) p : null;
        }
        return "not tapped: nothing clickable at " + label(v);
    }

    static void clickRow(AdapterView<?> list, View row, int pos) {
        Object a = list.getAdapter();
        // performItemClick expects the adapter's item id; a position outside the adapter, such as
        // -1 from getPositionForView for a view not in the list, is passed as its own id.
        long id = a instanceof ListAdapter && pos >= 0 && pos < ((ListAdapter) a).getCount() ? ((ListAdapter) a).getItemId(pos) : pos;
        list.performItemClick(row, pos, id);
    }

    static String label(View v) {
        String id = idName(v);
        String t = text(v);
        if (t.isEmpty() && v.getContentDescription() != null) {
            t = oneLine(v.getContentDescription());
        }
        return (id != null ? "#" + id : v.getClass().getSimpleName()) + (t.isEmpty() ? "" : " \"" + t + "\"");
    }
}
