/*
 * Binds a list of EventNewsItem objects into cards of one kind, chosen for the whole adapter by
 * mNewsSource: notifications (4), news items (3) or tweets (any other value). onCreateViewHolder
 * inflates the layout for that kind and passes the same code to EventUpdateViewHolder. The holder
 * looks up only the views that layout carries, so onBindViewHolder must take the matching branch
 * or it would touch null fields. Each bind then makes the card's direct children open the item URL
 * in a custom tab, or strips their click listeners when there is no URL, because holders are
 * reused across items.
 */
package com.dornevik.eventapp.homescreen.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.EventNewsItem;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import nl.sybelix.common.ui.AspectRatioImageView;
import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.DateUtil;
import nl.sybelix.common.util.StringUtil;

public class EventUpdatesAdapter extends RecyclerView.Adapter {

    /**
     * Items to show, read by position on every bind; a null list is treated by getItemCount as
     * empty.
     */
    private final List<EventNewsItem> mNewsItems;
    private final Context context;
    // 4: notifications, 3: news items, anything else: tweets
    private int mNewsSource = 3;
    /**
     * How many leading notifications count as new; positions below this get an indented card, and
     * zero marks none.
     */
    private int mNewNotifs = 0;

    public EventUpdatesAdapter(Context context, List<EventNewsItem> mNewsItems, int mNewsSource, int mNewNotifs) {
        this.context = context;
        this.mNewsItems = mNewsItems;
        this.mNewsSource = mNewsSource;
        this.mNewNotifs = mNewNotifs;
    }

    /**
     * Fills a notification card with its summary, date, URL line and optional image, plus the left
     * margin that marks the first mNewNotifs items. Each optional view is shown or hidden on every
     * bind, so a recycled card never keeps the previous item's state.
     */
    private void bindNotificationViewHolder(int position, EventUpdateViewHolder holder, EventNewsItem newsItem) {
        holder.summaryText.setText(newsItem.getSummary());
        if (newsItem.getDate() != null) {
            var diff = DateUtil.getDateDiffInHours(newsItem.getDate(), new Date());
            // Items 48 hours old or more show a medium date and short time. Newer ones show
            // relative text measured against now, such as "3 hours ago". With no date, the date
            // text is cleared.
            if (diff >= 48) {
                var dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, EventApp.getApp().getLocale());
                holder.dateText.setText(dateFormat.format(newsItem.getDate()));
            } else {
                holder.dateText.setText(DateUtils.getRelativeTimeSpanString(newsItem.getDate().getTime(), (new Date()).getTime(), DateUtils.SECOND_IN_MILLIS));
            }
        } else {
            holder.dateText.setText("");
        }

        // The layout params are rebuilt on every bind, so the margin from a previously bound item
        // is always overwritten.
        var parent = holder.parentView.findViewById(R.id.card_event_notif_item);
        var params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The first mNewNotifs notifications are "new" and get a left margin
        if (position < this.mNewNotifs) {
            // Margins are in pixels; with mNewNotifs = 2, positions 0 and 1 get a 4 px left margin
            // and position 2 gets none.
            params.setMargins(4, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        parent.setLayoutParams(params);

        if (StringUtil.isNotNullOrEmpty(newsItem.getUrl())) {
            holder.urlText.setVisibility(View.VISIBLE);
            holder.urlText.setText(newsItem.getUrl());
        } else {
            holder.urlText.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNullOrEmpty(newsItem.getImageUrl())) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(this.context)
                    .load(newsItem.getImageUrl())
                    .into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.mNewsItems == null ? 0 : this.mNewsItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates EventUpdateViewHolder instances.
        var updateViewHolder = (EventUpdateViewHolder) holder;
        var newsItem = this.mNewsItems.get(position);
        if (mNewsSource == 4) {
            bindNotificationViewHolder(position, updateViewHolder, newsItem);
        } else if (mNewsSource == 3) {
            updateViewHolder.headerText.setText(newsItem.getTitle());
            // News dates are formatted with the app's own locale from EventApp rather than the
            // device default.
            var dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, EventApp.getApp().getLocale());
            updateViewHolder.dateText.setText(dateFormat.format(newsItem.getDate()));

            // A thumbnail is shown only for a non-empty string that StringUtil.isUrl accepts;
            // anything else hides the view so a recycled card drops its old image.
            if (newsItem.getImageUrl() != null
                    && !newsItem.getImageUrl().equals("")
                    && StringUtil.isUrl(newsItem.getImageUrl())) {
                updateViewHolder.thumbnail.setVisibility(View.VISIBLE);
                // The load is deferred until the thumbnail is about to draw, after layout. The
                // listener removes itself on its first call, so each bind starts one load, and
                // returning true lets that draw go ahead.
                updateViewHolder.thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        Glide.with(updateViewHolder.thumbnail.getContext())
                                .load(newsItem.getImageUrl())
                                .into(updateViewHolder.thumbnail); // Image to be shown
                        updateViewHolder.thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            } else {
                 updateViewHolder.thumbnail.setVisibility(View.GONE);
            }

            if (newsItem.getSummary() != null) {
                updateViewHolder.summaryText.setVisibility(View.VISIBLE);
                // The summary is parsed as HTML, and LinkMovementMethod makes the links inside the
                // text tappable.
                updateViewHolder.summaryText.setText(android.text.Html.fromHtml(newsItem.getSummary()));
                updateViewHolder.summaryText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                updateViewHolder.summaryText.setVisibility(View.GONE);
            }
        } else {
            // Tapping the card itself opens the item URL in whatever app handles ACTION_VIEW, but
            // only when StringUtil.isUrl accepts it; otherwise the tap does nothing.
            updateViewHolder.twitterView.setOnClickListener(v -> {
                //When a Update of tweet http:// are clicked web page will be opened.
                if (StringUtil.isUrl(newsItem.getUrl())) {
                    var intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getUrl()));
                    this.context.startActivity(intent);
                }
            });

            var df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, EventApp.getApp().getLocale());
            updateViewHolder.timeDate.setText(df.format(newsItem.getDate()));
            updateViewHolder.authorName.setText(newsItem.getAuthor());
            updateViewHolder.authorNickName.setText(newsItem.getAuthorNickname());
            updateViewHolder.tweetContent.setText(Html.fromHtml(newsItem.getSummary()));
            updateViewHolder.likesCount.setText(Integer.toString(newsItem.getLikeCount()));

            // Without a profile image URL the author picture falls back to a bundled launcher
            // drawable, so a reused card never shows the previous author's picture.
            if (StringUtil.isNotNullOrEmpty(newsItem.getAuthorProfileImageUrl())) {
                Glide.with(this.context)
                        .load(newsItem.getAuthorProfileImageUrl())
                        .into(updateViewHolder.authorProfileImage);
            } else {
                Glide.with(this.context)
                        .load(com.microsoft.windowsazure.messaging.R.drawable.ic_launcher)
                        .into(updateViewHolder.authorProfileImage);
            }

            if (newsItem.getImageUrl() != null && !newsItem.getImageUrl().isEmpty()) {
                updateViewHolder.image.setVisibility(View.VISIBLE);

                Glide.with(this.context)
                        .load(newsItem.getImageUrl())
                        .into(updateViewHolder.image);
            } else {
                updateViewHolder.image.setVisibility(View.GONE);
            }
        }

        //
        // Opens the "card" as well
        //
        if (StringUtil.isNotNullOrEmpty(newsItem.getUrl())) {
            // Only direct children of the card get the listener, each opening the URL in a custom
            // tab tinted with colorPrimary.
            for (int i = 0; i < updateViewHolder.parentView.getChildCount(); i++) {
                View v = updateViewHolder.parentView.getChildAt(i);
                v.setOnClickListener(view -> {
                    CustomTabWrapper.getInstance().openTab(context,
                            newsItem.getUrl(),
                            context.getResources().getColor(R.color.colorPrimary));
                });
            }
        } else {
            // Listeners left by a previously bound item are removed; setClickable(false) follows
            // because setting a listener, even a null one, leaves the view clickable.
            for (int i = 0; i < updateViewHolder.parentView.getChildCount(); i++) {
                View v = updateViewHolder.parentView.getChildAt(i);
                if (v.hasOnClickListeners()) {
                    v.setOnClickListener(null);
                    v.setClickable(false);
                }
            }
        }
    }

    /**
     * viewType is ignored, so every row uses the layout chosen by mNewsSource.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        if (mNewsSource == 4) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_event_notifs, parent, false);
        } else if (mNewsSource == 3) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_event_news, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_event_twitter, parent, false);
        }
        return new EventUpdateViewHolder(itemView, mNewsSource);
    }

    /**
     * Holds the view references for one card; which fields are set depends on newsSource, and the
     * rest stay null.
     */
    public class EventUpdateViewHolder extends RecyclerView.ViewHolder {

        protected final CardView parentView;
        protected AspectRatioImageView image;
        protected ImageView authorProfileImage;
        protected TextView authorName;
        protected TextView authorNickName;
        protected TextView tweetContent;
        protected TextView timeDate;
        protected TextView likesCount;
        protected View twitterView;
        protected AspectRatioImageView thumbnail;
        protected TextView headerText;
        protected TextView summaryText;
        protected TextView dateText;
        protected TextView urlText;

        public EventUpdateViewHolder(View itemView, int newsSource) {
            super(itemView);
            // Each of the three layouts must have a CardView as its root, or this cast fails.
            this.parentView = (CardView) itemView;
            // News and notification layouts share the same ids for the image, header, summary and
            // date views.
            if (newsSource == 3 ||
                    newsSource == 4) {
                this.thumbnail = itemView.findViewById(R.id.card_event_image);
                this.headerText = itemView.findViewById(R.id.card_event_news_header_title);
                this.summaryText = itemView.findViewById(R.id.card_event_news_header_summary);
                this.dateText = itemView.findViewById(R.id.card_event_news_header_date);
            } else {
                // For tweets the whole card is the click target that onBindViewHolder wires up.
                this.twitterView = itemView;
                // The tweet image uses the same id as the news thumbnail, but it is held in image
                // rather than thumbnail.
                this.image = itemView.findViewById(R.id.card_event_image);
                this.authorProfileImage = itemView.findViewById(R.id.card_event_twitter_author_profile_image);
                this.authorName = itemView.findViewById(R.id.card_event_twitter_author);
                this.authorNickName = itemView.findViewById(R.id.card_event_twitter_author_nickname);
                this.tweetContent = itemView.findViewById(R.id.card_event_twitter_content);
                this.timeDate = itemView.findViewById(R.id.card_event_twitter_time_date);
                this.likesCount = itemView.findViewById(R.id.card_event_twitter_retweets_favorites);
            }

            // Notifications also fill image and urlText, which bindNotificationViewHolder uses
            // alongside the shared news views.
            if (newsSource == 4) {
                this.image = itemView.findViewById(R.id.image_view);
                this.urlText = itemView.findViewById(R.id.card_event_notifs_url);
            }
        }
    }
}
