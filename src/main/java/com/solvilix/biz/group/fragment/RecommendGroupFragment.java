/*
 * Shows one recommended group as a card. The group enters the fragment as a string argument built
 * by Model.toJson and is parsed back when the view is created. The card shows the group's
 * promotion picture, tinted and faded, its emblem in a circle and its name, and a tap opens the
 * group by id.
 */
package com.solvilix.biz.group.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.sdk.group.Group;

public class RecommendGroupFragment extends BizBase {

	public static RecommendGroupFragment newInstance(Group group) {
		RecommendGroupFragment fragment = new RecommendGroupFragment();
		Bundle args = new Bundle();
		// Keeping the group in the arguments Bundle rather than a field lets it come back when the
		// system recreates the fragment.
		args.putString("group", Model.toJson(group));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         Bundle savedInstanceState) {
		// If parsing yields null, the card keeps the layout's defaults and taps do nothing.
		final Group group = Model.fromJson(
				getArguments().getString("group"), Group.class);

		View view = inflater.inflate(R.layout.biz_group_item_recommend, container, false);
		TextView name = (TextView) view.findViewById(R.id.name);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		ImageView back = (ImageView) view.findViewById(R.id.background);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (group != null) {
					GroupNavigator.openTeam(
							(BizActivity) getActivity(), group.id);
				}
			}
		});

		if (group != null) {
			ImageLoader.from(this).target(back).url(group.promotionPicUrl)
					.placeholder(R.drawable.biz_group_bg_recommend_default_image).centerCrop().start();

			// Multiply mode keeps the picture's dark areas and tints its light areas toward this
			// pale colour.
			back.setColorFilter(Color.rgb(205, 247, 249), PorterDuff.Mode.MULTIPLY);
			// Start and end alpha are equal, so the background is held at 85% opacity instead of
			// fading.
			AlphaAnimation alpha = new AlphaAnimation(0.85F , 0.85F);
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the animation ends
			back.startAnimation(alpha);

			ImageLoader.from(this).target(avatar).url(group.emblemUrl)
					.circleCrop().start();

			name.setText(group.name);
		}

		return view;
	}
}
