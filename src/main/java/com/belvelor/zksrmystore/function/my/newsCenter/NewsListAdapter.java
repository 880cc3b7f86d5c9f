/*
 * Binds NewsBean rows into recycled row views, caching the child views in a ViewHolder kept in
 * each view's tag. Rows with status 1 show accept and reject buttons that pass the row's bean to
 * the NewsActionListener, and their status line shows apply_msg instead of title_msg. Every other
 * row hides the buttons.
 */
package com.belvelor.zksrmystore.function.my.newsCenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NewsBean;

/**
 * @describe:消息中心列表展示适配器
 */
public class NewsListAdapter extends BaseListAdapter<NewsBean> {
	/**
	 * May be null; both click handlers check it before calling.
	 */
	private NewsActionListener actionListener;

	public NewsListAdapter(Context context, NewsActionListener actionListener) {
		super(context);

		this.actionListener = actionListener;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// The layout is inflated and its children looked up only for a new view; recycled views
		// reuse the holder from their tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_news_list, null);
			holder.title = (TextView) view.findViewById(R.id.tv_news_title);
			holder.content = (TextView) view.findViewById(R.id.tv_news_content);
			holder.status = (TextView) view.findViewById(R.id.tv_news_status);
			holder.tvRefused = (TextView) view.findViewById(R.id.tv_refused);
			holder.tvAgree = (TextView) view.findViewById(R.id.tv_agree);
			holder.ll_friendsLayout = (LinearLayout) view
					.findViewById(R.id.ll_add_friends_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final NewsBean news = getItem(position);

		holder.title.setText("消息时间：" + news.add_date);
		holder.content.setText("消息来源：" + news.from_name);
		holder.status.setText(StringUtils.buildCheckTotalNum(mContext, "消息状态：",
				news.title_msg));

		// The click listeners are set again on every bind, so a recycled view always passes the
		// bean of the row it now shows.
		if (news.status == 1) {
			holder.ll_friendsLayout.setVisibility(View.VISIBLE);
			holder.tvRefused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null)
						actionListener.onNewsAction(false, news);
				}
			});
			holder.tvAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null)
						actionListener.onNewsAction(true, news);
				}
			});
			// This replaces the status text set just above, so pending rows show the apply
			// message.
			holder.status.setText(StringUtils.buildCheckTotalNum(mContext,
					"验证消息：", news.apply_msg));
		} else {
			// Hiding is needed on every bind, because a recycled view may still show buttons from
			// an earlier pending row.
			holder.ll_friendsLayout.setVisibility(View.GONE);
		}

		return view;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView status;
		TextView tvRefused;
		TextView tvAgree;
		LinearLayout ll_friendsLayout;
	}

	public interface NewsActionListener {
		public void onNewsAction(boolean isAccept, NewsBean news);
	}

}
