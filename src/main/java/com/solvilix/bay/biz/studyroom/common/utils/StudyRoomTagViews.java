/*
 * Builds one tag chip per call from the shared tag item layout, sets its name, attaches it to a
 * parent and returns it. The two overloads differ only in the parent type and its layout params:
 * the flow-layout version adds no margin, and the linear-layout version adds a right margin from
 * the margin5 dimension. In both, showDelete picks which of the delete area and the placeholder is
 * visible, so exactly one of the two shows.
 */
package com.solvilix.bay.biz.studyroom.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

/**
 * Inflates study room tag items and adds them to a flow or linear layout.
 */
public class StudyRoomTagViews {

    /**
     * Inflates without a parent, so any layout params on the item's root are ignored; the params
     * built below set its wrap-content size and vertical centring. The added view is returned so
     * the caller can later remove or update it.
     */
    public static View addTagView(Context context, SimpleFlowLayout flowLayout, StudyRoomTag tag, boolean showDelete,
                                  View.OnClickListener listener, View.OnClickListener deleteListener) {
        View view = LayoutInflater.from(context).inflate(StudyRoomResources.layout.biz_studyroom_item_studyroom_list_tag, null);
        ((TextView) view.findViewById(StudyRoomResources.id.tv_studyroom_list_tag_name)).setText(tag.name);

        SimpleFlowLayout.FlowLayoutParams params = new SimpleFlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        flowLayout.addView(view, params);

        View delete = view.findViewById(StudyRoomResources.id.layout_studyroom_list_tag_delete);
        View placeholder = view.findViewById(StudyRoomResources.id.layout_studyroom_list_tag_placeholder);
        // The delete area and the placeholder are toggled as a pair: with showDelete true the
        // placeholder is GONE and delete is VISIBLE, otherwise the reverse.
        if (showDelete) {
            placeholder.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }

        // Both listeners are attached whatever showDelete is, but a GONE delete area cannot be
        // clicked, so deleteListener only matters when showDelete was true.
        delete.setOnClickListener(deleteListener);
        view.setOnClickListener(listener);
        return view;
    }

    public static View addTagView(Context context, LinearLayout linearLayout, StudyRoomTag tag, boolean showDelete,
                                  View.OnClickListener listener, View.OnClickListener deleteListener) {
        View view = LayoutInflater.from(context).inflate(StudyRoomResources.layout.biz_studyroom_item_studyroom_list_tag, null);
        ((TextView) view.findViewById(StudyRoomResources.id.tv_studyroom_list_tag_name)).setText(tag.name);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Converts the margin5 dimension to whole pixels to space tags apart in the row; the
        // flow-layout overload sets no margin.
        params.rightMargin = context.getResources().getDimensionPixelOffset(StudyRoomResources.dimen.margin5);
        linearLayout.addView(view, params);

        View delete = view.findViewById(StudyRoomResources.id.layout_studyroom_list_tag_delete);
        View placeholder = view.findViewById(StudyRoomResources.id.layout_studyroom_list_tag_placeholder);
        if (showDelete) {
            placeholder.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }

        delete.setOnClickListener(deleteListener);
        view.setOnClickListener(listener);
        return view;
    }
}
