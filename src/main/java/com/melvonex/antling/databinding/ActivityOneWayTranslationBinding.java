/*
 * Holds typed references to the root LinearLayout of activity_one_way_translation and the twenty
 * views that the screen uses. These include the back and history controls, the source and target
 * language labels with the swap button, the message RecyclerView, the tips area, and the record
 * and start controls. inflate always inflates detached, optionally attaches the root to the
 * parent, and passes it to bind. bind resolves every id in one labeled block. A missing view stops
 * the lookup and raises a NullPointerException that names it. The root is both the binding's root
 * and the oneWayRoot field.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;

public final class ActivityOneWayTranslationBinding implements ViewBinding {
    /**
     * The same object as oneWayRoot; bind stores the root view in both fields.
     */
    private final LinearLayout rootView;

    public final ImageView imageStart;

    public final ImageView imageStartAnim;

    public final RelativeLayout llRecord;

    public final ImageView oneWayBack;

    public final TextView oneWayDisclaimerTv;

    public final ImageView oneWayHistoryBtn;

    public final LinearLayout oneWayLangLayout;

    public final TextView oneWayLangSource;

    public final TextView oneWayLangTarget;

    public final LinearLayout oneWayLangTargetLayout;

    public final RecyclerView oneWayRecycler;

    /**
     * Not searched for by id. bind takes it from the root view itself, because findChildViewById
     * looks only below the view it is given.
     */
    public final LinearLayout oneWayRoot;

    public final ImageButton oneWaySwapLangs;

    public final ImageView oneWayTipsAnim;

    public final TextView oneWayTipsContent;

    public final ImageView oneWayTipsIcon;

    public final RelativeLayout oneWayTipsLayout;

    public final TextView oneWayTitleTv;

    public final RelativeLayout rlStart;

    public final TextView tvRecordStatus;

    /**
     * Parameters are in alphabetical order of field name after rootView, matching the argument
     * list that bind builds.
     */
    private ActivityOneWayTranslationBinding(LinearLayout rootView,
            ImageView imageStart, ImageView imageStartAnim,
            RelativeLayout llRecord, ImageView oneWayBack,
            TextView oneWayDisclaimerTv, ImageView oneWayHistoryBtn,
            LinearLayout oneWayLangLayout, TextView oneWayLangSource,
            TextView oneWayLangTarget, LinearLayout oneWayLangTargetLayout,
            RecyclerView oneWayRecycler, LinearLayout oneWayRoot,
            ImageButton oneWaySwapLangs, ImageView oneWayTipsAnim,
            TextView oneWayTipsContent, ImageView oneWayTipsIcon,
            RelativeLayout oneWayTipsLayout, TextView oneWayTitleTv,
            RelativeLayout rlStart, TextView tvRecordStatus) {
        this.rootView = rootView;
        this.imageStart = imageStart;
        this.imageStartAnim = imageStartAnim;
        this.llRecord = llRecord;
        this.oneWayBack = oneWayBack;
        this.oneWayDisclaimerTv = oneWayDisclaimerTv;
        this.oneWayHistoryBtn = oneWayHistoryBtn;
        this.oneWayLangLayout = oneWayLangLayout;
        this.oneWayLangSource = oneWayLangSource;
        this.oneWayLangTarget = oneWayLangTarget;
        this.oneWayLangTargetLayout = oneWayLangTargetLayout;
        this.oneWayRecycler = oneWayRecycler;
        this.oneWayRoot = oneWayRoot;
        this.oneWaySwapLangs = oneWaySwapLangs;
        this.oneWayTipsAnim = oneWayTipsAnim;
        this.oneWayTipsContent = oneWayTipsContent;
        this.oneWayTipsIcon = oneWayTipsIcon;
        this.oneWayTipsLayout = oneWayTipsLayout;
        this.oneWayTitleTv = oneWayTitleTv;
        this.rlStart = rlStart;
        this.tvRecordStatus = tvRecordStatus;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Produces a binding whose root has no parent yet, for example for setContentView.
     */
    public static ActivityOneWayTranslationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityOneWayTranslationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root instead of the parent, so bind starts
        // from the right view even when a parent is given.
        View root = inflater.inflate(R.layout.activity_one_way_translation, parent, false);
        // Attaching is done here rather than by inflate. A null parent with attachToParent true
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing view makes bind throw, so inflate either returns a complete binding or
        // fails.
        return bind(root);
    }

    public static ActivityOneWayTranslationBinding bind(View rootView) {
        // Updated before each lookup, so when the block is left early it holds the id of the view
        // that was not found.
        int id;
        // Breaking out of this block skips the return and leads straight to the error. A normal
        // pass never reaches the lines after it.
        missingId: {
            // Lookups follow the alphabetical order of the id names. If several views are missing,
            // only the first in this order, starting with imageStart, is reported.
            id = R.id.imageStart;
            ImageView imageStart = ViewBindings.findChildViewById(rootView, id);
            if (imageStart == null) {
                break missingId;
            }

            id = R.id.imageStartAnim;
            ImageView imageStartAnim = ViewBindings.findChildViewById(rootView, id);
            if (imageStartAnim == null) {
                break missingId;
            }

            // The lookup is typed by the variable. If a view has this id but is not a
            // RelativeLayout, a ClassCastException is thrown instead of the missing-view error.
            id = R.id.llRecord;
            RelativeLayout llRecord = ViewBindings.findChildViewById(rootView, id);
            if (llRecord == null) {
                break missingId;
            }

            id = R.id.one_way_back;
            ImageView oneWayBack = ViewBindings.findChildViewById(rootView, id);
            if (oneWayBack == null) {
                break missingId;
            }

            id = R.id.one_way_disclaimer_tv;
            TextView oneWayDisclaimerTv = ViewBindings.findChildViewById(rootView, id);
            if (oneWayDisclaimerTv == null) {
                break missingId;
            }

            id = R.id.one_way_history_btn;
            ImageView oneWayHistoryBtn = ViewBindings.findChildViewById(rootView, id);
            if (oneWayHistoryBtn == null) {
                break missingId;
            }

            id = R.id.one_way_lang_layout;
            LinearLayout oneWayLangLayout = ViewBindings.findChildViewById(rootView, id);
            if (oneWayLangLayout == null) {
                break missingId;
            }

            id = R.id.one_way_lang_source;
            TextView oneWayLangSource = ViewBindings.findChildViewById(rootView, id);
            if (oneWayLangSource == null) {
                break missingId;
            }

            id = R.id.one_way_lang_target;
            TextView oneWayLangTarget = ViewBindings.findChildViewById(rootView, id);
            if (oneWayLangTarget == null) {
                break missingId;
            }

            id = R.id.one_way_lang_target_layout;
            LinearLayout oneWayLangTargetLayout = ViewBindings.findChildViewById(rootView, id);
            if (oneWayLangTargetLayout == null) {
                break missingId;
            }

            id = R.id.one_way_recycler;
            RecyclerView oneWayRecycler = ViewBindings.findChildViewById(rootView, id);
            if (oneWayRecycler == null) {
                break missingId;
            }

            // This cast runs before the later lookups. A root that is not a LinearLayout therefore
            // fails here with ClassCastException, even if views after this point are missing.
            LinearLayout oneWayRoot = (LinearLayout) rootView;

            // The variable is typed ImageButton, so a plain ImageView with this id would fail the
            // cast.
            id = R.id.one_way_swap_langs;
            ImageButton oneWaySwapLangs = ViewBindings.findChildViewById(rootView, id);
            if (oneWaySwapLangs == null) {
                break missingId;
            }

            id = R.id.one_way_tips_anim;
            ImageView oneWayTipsAnim = ViewBindings.findChildViewById(rootView, id);
            if (oneWayTipsAnim == null) {
                break missingId;
            }

            id = R.id.one_way_tips_content;
            TextView oneWayTipsContent = ViewBindings.findChildViewById(rootView, id);
            if (oneWayTipsContent == null) {
                break missingId;
            }

            id = R.id.one_way_tips_icon;
            ImageView oneWayTipsIcon = ViewBindings.findChildViewById(rootView, id);
            if (oneWayTipsIcon == null) {
                break missingId;
            }

            id = R.id.one_way_tips_layout;
            RelativeLayout oneWayTipsLayout = ViewBindings.findChildViewById(rootView, id);
            if (oneWayTipsLayout == null) {
                break missingId;
            }

            id = R.id.one_way_title_tv;
            TextView oneWayTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (oneWayTitleTv == null) {
                break missingId;
            }

            id = R.id.rlStart;
            RelativeLayout rlStart = ViewBindings.findChildViewById(rootView, id);
            if (rlStart == null) {
                break missingId;
            }

            id = R.id.tvRecordStatus;
            TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordStatus == null) {
                break missingId;
            }

            // rootView is passed twice, once cast for rootView and once already cast as
            // oneWayRoot, so both fields point to the same view.
            return new ActivityOneWayTranslationBinding((LinearLayout) rootView, imageStart,
                    imageStartAnim, llRecord, oneWayBack, oneWayDisclaimerTv, oneWayHistoryBtn,
                    oneWayLangLayout, oneWayLangSource, oneWayLangTarget, oneWayLangTargetLayout,
                    oneWayRecycler, oneWayRoot, oneWaySwapLangs, oneWayTipsAnim, oneWayTipsContent,
                    oneWayTipsIcon, oneWayTipsLayout, oneWayTitleTv, rlStart, tvRecordStatus);
        }
        // getResourceName expands the id to its package:type/entry form, for example naming
        // tvRecordStatus when it is the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException, not as an error about the layout
        // itself.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
