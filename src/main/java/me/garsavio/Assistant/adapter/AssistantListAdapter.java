/*
 * Backs the assistant chat ListView, turning each TalkDetail into one row. The speaker code picks
 * the side: "u" gives a user bubble, and any other code gives an assistant row. On the assistant
 * side, the content type string picks a card layout such as text, news, weather, step charts,
 * sleep, audio, image or exercise. Rows are recycled through holder objects kept as view tags, and
 * a recycled view is reused only when its tag is the holder its content type needs. Tapping an
 * audio row downloads the file and, once the local file exists, posts a play message to the
 * handler from the owning fragment; sleep1 rows also write their times into static fields of
 * AssistantHomeFragment. shareScreenshot captures the list container, appends a footer and opens a
 * share dialog through the home fragment with a caption built from today's step count.
 */
package me.garsavio.Assistant.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import me.garsavio.Assistant.activity.AssistantShowFunction;
import me.garsavio.Assistant.activity.NewsActivity;
import me.garsavio.Assistant.data.TalkContentDetail;
import me.garsavio.Assistant.data.TalkDetail;
import me.garsavio.Assistant.fragment.AssistantHomeFragment;
import me.garsavio.Assistant.utils.AssistantAudioLoader;
import me.garsavio.Assistant.utils.ResUtils;
import me.garsavio.Assistant.utils.SportTargetCalculateUtils;
import me.garsavio.Assistant.widget.HistogramView;
import me.garsavio.Assistant.widget.LineChartView;
import me.garsavio.Assistant.widget.PedometerArcView;
import me.garsavio.Assistant.widget.SportLengthView;
import me.garsavio.Assistant.widget.TalkBubbleLayout;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.base.os.DeviceUtility;
import me.garsavio.base.widget.WebImageView;
import me.garsavio.jzn.R;

/**
 * getViewTypeCount reports two types, so ListView passes getView only a convertView built for the
 * same speaker side. The assistant side covers every content type under one type, which is why its
 * branches check the holder tag before reusing a view.
 */
public class AssistantListAdapter extends BaseAdapter {

    /**
     * Context for inflating rows, loading drawables and strings, reaching the clipboard service
     * and the window, and setting up the share dialog.
     */
    FragmentActivity activity;
    /**
     * Fragment that hosts the share dialog opened by shareScreenshot.
     */
    AssistantHomeFragment homeFragment;
    /**
     * Rows in display order. The constructor keeps the caller's list object itself, whereas
     * setList stores a shallow clone, so after setList the caller's later edits to its list no
     * longer reach the adapter.
     */
    private List<TalkDetail> talkDetails;
    /**
     * Target of the play messages built by sendAudioMessage; Handler delivers them on its own
     * looper's thread, whichever thread posts them.
     */
    Handler handler;
    /**
     * Scrolled to the newest row by setList.
     */
    private ListView listView;

    /**
     * View type ids returned by getItemViewType. ListView requires them to lie between 0 and
     * getViewTypeCount() - 1, and VIEW_TYPE_ASSISTANT_COUNT is that count of two, covering both
     * sides.
     */
    private static final int VIEW_TYPE_ASSISTANT = 0;
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_ASSISTANT_COUNT = 2;

    private static final String TAG = "AssistantListAdapter";

    private static final String SHARE_DIALOG_TAG = "shareDialog";
    /**
     * Bundle key under which sendAudioMessage passes the audio file's local path to the handler.
     */
    public static final String FILE_NAME_KEY = "file_name";

    /**
     * Only stores references; nothing is inflated or copied until ListView asks for rows or
     * setList is called.
     */
    public AssistantListAdapter(FragmentActivity context, ArrayList<TalkDetail> talkDetails,
            ListView listView, Handler handler, AssistantHomeFragment fragment) {
        this.activity = context;
        this.talkDetails = talkDetails;
        this.listView = listView;
        this.handler = handler;
        this.homeFragment = fragment;
    }

    /**
     * Replaces the rows, refreshes the list and jumps to the last row. A null argument throws
     * NullPointerException before anything changes.
     */
    public final void setList(ArrayList<TalkDetail> talkDetails) {
        // ArrayList.clone returns a shallow copy typed as Object, hence the unchecked cast. The
        // TalkDetail objects themselves stay shared with the caller, so changes made to them still
        // show on the next refresh.
        this.talkDetails = (ArrayList<TalkDetail>)talkDetails.clone();
        notifyDataSetChanged();
        // Selecting size - 1 keeps the newest message visible; for an empty list the value passed
        // is -1.
        listView.setSelection(this.talkDetails.size() - 1);
    }

    /**
     * Chooses the recycling pool from the item's speaker code: "u" selects the user layout, while
     * "r", null and any other code fall back to the assistant side. An empty or null list also
     * yields the assistant type, and a position outside a non-empty list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.talkDetails != null && this.talkDetails.size() > 0) {
            if ("r".equals(this.talkDetails.get(position).getSpeaker())) {
                return VIEW_TYPE_ASSISTANT;
            } else if ("u".equals(this.talkDetails.get(position).getSpeaker())) {
                return VIEW_TYPE_USER;
            }
        }
        return VIEW_TYPE_ASSISTANT;
    }

    /**
     * Two pools keep user bubbles and assistant cards apart. If this returned 1, an assistant card
     * could arrive as convertView in the user branch, which casts any non-null convertView to
     * TextHolder.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_ASSISTANT_COUNT;
    }

    /**
     * A null list counts as empty, so ListView asks for no rows until data arrives.
     */
    @Override
    public int getCount() {
        return talkDetails != null && talkDetails.size() != 0 ? talkDetails.size() : 0;
    }

    /**
     * Returns the TalkDetail itself. ListView only asks for positions below getCount, and any
     * other index throws.
     */
    @Override
    public Object getItem(int position) {
        return talkDetails.get(position);
    }

    /**
     * The position serves as the id, so ids shift whenever rows are inserted or removed above.
     * BaseAdapter's hasStableIds stays false to match.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the row for a position: the view type picks the side, and on the assistant side the
     * content type string picks one of the card layouts. Numeric fields arrive as strings and are
     * parsed inline with Integer.parseInt or Double.parseDouble, so a null or malformed value
     * makes getView throw. With a null or empty list, convertView is returned as is.
     */
    @Override
    public View getView(final int position, View convertView, final android.view.ViewGroup parent) {
        View view = convertView;
        if (this.talkDetails != null && this.talkDetails.size() > 0) {
            int t = getItemViewType(position);

            switch (t) {
                case VIEW_TYPE_ASSISTANT:
                    final Context context = this.activity;
                    final TalkDetail detail = this.talkDetails.get(position);
                    // Loading rows are inflated afresh on each call and get no tag, so they are
                    // never reused. A later branch that receives one as convertView fails its
                    // instanceof test and inflates its own layout.
                    if ("loading".equals(detail.getContentDetail().getType())) {
                        view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_loading,
                                null);
                    } else if ("text".equals(detail.getContentDetail().getType())) {
                        TextHolder holder = null;
                        // All assistant content types share one view type, so convertView may be
                        // any assistant card. It is reused only when its tag is a TextHolder;
                        // otherwise the text layout is inflated and its child views are cached in
                        // a new holder.
                        if (view == null || !(view.getTag() instanceof TextHolder)) {
                            holder = new TextHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_text,
                                    null);
                            holder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            holder.textView = (TextView)view.findViewById(R.id.talk_item_for_assistant_content_text);
                            view.setTag(holder);
                        } else {
                            holder = (TextHolder)view.getTag();
                        }

                        // str keeps the content exactly as received, for the clipboard; s becomes
                        // the normalized copy that is displayed.
                        final String str = detail.getContentDetail().getContent();
                        TextView textView = holder.textView;
                        String s = str;
                        // Lenticular brackets become square brackets, and the full-width
                        // exclamation mark, comma and ideographic full stop become their ASCII
                        // forms. Each replacement runs only when the character occurs.
                        if (s.contains("\u3010"))
                            s = s.replaceAll("\u3010", "[");
                        if (s.contains("\u3011"))
                            s = s.replaceAll("\u3011", "]");
                        if (s.contains("\uff01"))
                            s = s.replaceAll("\uff01", "!");
                        if (s.contains("\uff0c"))
                            s = s.replace("\uff0c", ",");
                        if (s.contains("\u3002"))
                            s = s.replace("\u3002", ".");
                        // The white corner brackets are dropped, not replaced, using a character
                        // class that matches either one.
                        if (s.contains("\u300e") || s.contains("\u300f"))
                            s = Pattern.compile("[\u300e\u300f]").matcher(s).replaceAll("");
                        // trim removes only characters up to U+0020, and it runs before the loop.
                        // Leading or trailing ideographic spaces therefore survive it, and the
                        // loop then turns them into ordinary spaces that stay in the text.
                        s = s.trim();
                        char c[] = s.toCharArray();
                        // Maps U+3000 to a space, and maps every character strictly between U+FF00
                        // and U+FF5F to ASCII by subtracting 65248 (0xFEE0). For example, U+FF21
                        // (65313) becomes 65, 'A', and U+FF10 becomes '0'. Characters outside that
                        // range pass through unchanged.
                        for (int i = 0; i < c.length; i++) {
                            if (c[i] == '\u3000') {
                                c[i] = ' ';
                            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                                c[i] = (char)(c[i] - 65248);
                            }
                        }
                        s = new String(c);
                        textView.setText(s);
                        // The long press copies the raw text, not the displayed one. Returning
                        // false leaves the event unhandled, so the view's default long-click
                        // behavior can still follow.
                        holder.textView.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager)context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, str));
                                return false;
                            }
                        });

                    } else if ("news".equals(detail.getContentDetail().getType())) {
                        NewsHolder holderNews = null;
                        if (view == null || !(view.getTag() instanceof NewsHolder)) {
                            holderNews = new NewsHolder();
                            view = LayoutInflater.from(context)
                                    .inflate(R.layout.view_talk_assistant_item_for_news, null);
                            holderNews.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_news);
                            holderNews.titleView = (TextView)view.findViewById(R.id.news_title);
                            holderNews.imageView = (WebImageView)view.findViewById(R.id.news_content_image);
                            holderNews.digestView = (TextView)view.findViewById(R.id.news_content_degist);
                            view.setTag(holderNews);
                        } else {
                            holderNews = (NewsHolder)view.getTag();
                        }
                        // Title, digest and image are set on each bind, so a recycled news card
                        // shows only the current item's values.
                        holderNews.titleView.setText(detail.getContentDetail().getTitle());
                        holderNews.imageView.setScaleType(ScaleType.CENTER_CROP);
                        holderNews.imageView.setDefaultResourceId(R.drawable.default_image);
                        // NetworkConfig.resolveMediaUrl turns the image path into a full URL.
                        // getView and buildItemView pass false as the last setImageURL argument,
                        // while bindAssistantView forwards its own flag.
                        holderNews.imageView.setImageURL(NetworkConfig.resolveMediaUrl(detail.getContentDetail().getImageUrl()),
                                context.getApplicationContext(), false);
                        holderNews.digestView.setText(detail.getContentDetail().getDigest());
                        // Recorded each time the row is bound, so scrolling a news card away and
                        // back records another display event.
                        UMengUtils.recordEvent("AssistantNewsTypeShow");
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickNewsType");
                                // Opens NewsActivity with the item's news id under the key "z0".
                                // Of the three builders here, getView is the one whose news tap
                                // navigates.
                                NV.open(context, NewsActivity.class, "z0", detail.getContentDetail().getNewsId());
                            }
                        });
                    } else if ("weather".equals(detail.getContentDetail().getType())) {
                        WeatherHolder holderWeather = null;
                        if (view == null || !(view.getTag() instanceof WeatherHolder)) {
                            holderWeather = new WeatherHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_weather,
                                    null);
                            holderWeather.layout = (RelativeLayout)view.findViewById(R.id.weather_layout);
                            holderWeather.dateView = (TextView)view.findViewById(R.id.weather_date);
                            holderWeather.cityView = (TextView)view.findViewById(R.id.weather_city);
                            holderWeather.temperatureView = (TextView)view.findViewById(R.id.weather_temperature);
                            holderWeather.nameView = (TextView)view.findViewById(R.id.weather_name);
                            holderWeather.iconView = (ImageView)view.findViewById(R.id.weather_icon);
                            holderWeather.airQualityView = (TextView)view.findViewById(R.id.weather_air_quality);
                            holderWeather.pollutionView = (TextView)view.findViewById(R.id.weather_pollution);
                            view.setTag(holderWeather);
                        } else {
                            holderWeather = (WeatherHolder)view.getTag();
                        }
                        RelativeLayout layout = holderWeather.layout;
                        int id = -1;
                        // The background and the icon below parse the same code differently:
                        // Integer.parseInt here and Double.parseDouble there. The code must
                        // therefore be a whole-number string; "3" works for both, while "3.0"
                        // throws NumberFormatException at this line. Codes 2 and 3 share the rain
                        // background, 6 gets the smog one, and every code other than 1, 2, 3 and 6
                        // gets the sun background.
                        switch (Integer.parseInt(detail.getContentDetail().getWeatherCode())) {
                            case 1:
                                id = R.drawable.weather_bg_for_snow;
                                break;
                            case 2:
                            case 3:
                                id = R.drawable.weather_bg_for_rain;
                                break;
                            case 6:
                                id = R.drawable.weather_bg_for_smog;
                                break;
                            default:
                                id = R.drawable.weather_bg_for_sun;
                                break;
                        }
                        layout.setBackgroundResource(id);

                        TextView dateView = holderWeather.dateView;
                        // The date shown is the device's current date in its default time zone,
                        // not a date carried by the weather data, so an older weather card still
                        // displays today.
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                        dateView.setText(sdf.format(date));

                        holderWeather.cityView.setText(detail.getContentDetail().getCity());
                        // Minimum and maximum are joined as received around a tilde and followed
                        // by a unit sign; no parsing or ordering check takes place.
                        holderWeather.temperatureView.setText(detail.getContentDetail().getMinTemperature() + "~"
                                + detail.getContentDetail().getMaxTemperature() + "\u2103");
                        holderWeather.nameView.setText(detail.getContentDetail().getWeatherName());

                        ImageView iconView = holderWeather.iconView;
                        Drawable drawable = null;
                        // Icon mapping: 1 snow, 2 thundershower, 3 rain, 4 cloud, and 5 or any
                        // other code the fine icon. It groups codes differently from the
                        // background, so code 6 pairs the smog background with the fine icon, and
                        // code 2 pairs the rain background with the thundershower icon.
                        switch ((int)Double.parseDouble(detail.getContentDetail().getWeatherCode())) {
                            case 1:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_snow);
                                break;
                            case 2:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_thundershower);
                                break;
                            case 3:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_rain);
                                break;
                            case 4:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_cloud);
                                break;
                            case 5:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_fine);
                                break;
                            default:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_fine);
                                break;
                        }
                        iconView.setImageDrawable(drawable);
                        holderWeather.airQualityView.setText(detail.getContentDetail().getAirQuality());
                        holderWeather.pollutionView.setText(detail.getContentDetail().getPollution());
                    } else if ("today_step".equals(detail.getContentDetail().getType())) {
                        TodayStepHolder holderVtoday = null;
                        if (view == null || !(view.getTag() instanceof TodayStepHolder)) {
                            holderVtoday = new TodayStepHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_step_item, null);
                            holderVtoday.numberView = (TextView)view.findViewById(R.id.today_step_number);
                            holderVtoday.kilometersView = (TextView)view.findViewById(R.id.today_step_kilometers);
                            holderVtoday.caloriesView = (TextView)view.findViewById(R.id.today_step_calories);
                            holderVtoday.degreeTextView = (TextView)view
                                    .findViewById(R.id.step_target_completed_degree_text);
                            holderVtoday.arcView = (PedometerArcView)view
                                    .findViewById(R.id.step_target_completed_degree_view);
                            holderVtoday.titleView = (TextView)view.findViewById(R.id.today_step_title);
                            view.setTag(holderVtoday);
                        } else {
                            holderVtoday = (TodayStepHolder)view.getTag();
                        }
                        holderVtoday.titleView.setText(detail.getContentDetail().getTitle());
                        holderVtoday.numberView.setText(detail.getContentDetail().getStepCount());
                        // Distance is parsed to a double and formatted by
                        // SportTargetCalculateUtils before the unit suffix is added. Calories are
                        // parsed and truncated toward zero, so "85.9" displays as 85.
                        holderVtoday.kilometersView.setText(SportTargetCalculateUtils
                                .formatDistance(Double.valueOf(Double.parseDouble(detail.getContentDetail().getDistance())))
                                + "\u516c\u91cc");
                        holderVtoday.caloriesView.setText((int)Double.parseDouble(detail.getContentDetail().getCalories())
                                + "\u5927\u5361");
                        // The text shows the percent string unchanged, while the arc gets
                        // (int)(percent * 0.72): "50" yields 36 and "100" yields 72. When the
                        // integer part of the percent is 0, as for "0" or "0.8", the arc gets 1
                        // instead, so some progress is drawn even with none made.
                        holderVtoday.degreeTextView.setText(detail.getContentDetail().getCompletedPercent() + "%");
                        holderVtoday.arcView.setProgress((int)Double.parseDouble(detail.getContentDetail().getCompletedPercent()) == 0 ? 1
                                : (int)(Double.parseDouble(detail.getContentDetail().getCompletedPercent()) * 0.72));
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickMyMoveType");
                                // Of the three builders, only getView opens AssistantShowFunction
                                // from this card; the others just record the tap.
                                NV.open(context, AssistantShowFunction.class);
                            }
                        });
                    } else if ("comparison_step".equals(detail.getContentDetail().getType())) {
                        ComparisonLineHolder holdercomparisonLine = null;
                        if (view == null || !(view.getTag() instanceof ComparisonLineHolder)) {
                            holdercomparisonLine = new ComparisonLineHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_comparison_step, null);
                            holdercomparisonLine.lineChartView = (LineChartView)view
                                    .findViewById(R.id.comparison_step);
                            view.setTag(holdercomparisonLine);
                        } else {
                            holdercomparisonLine = (ComparisonLineHolder)view.getTag();
                        }
                        LineChartView lineChartView = holdercomparisonLine.lineChartView;
                        lineChartView.setFirstLegend(detail.getContentDetail().getChartTitle());
                        lineChartView.setSecondLegend(detail.getContentDetail().getChartSubtitle());
                        ArrayList<List<LineChartView.KV>> lines = new ArrayList<List<LineChartView.KV>>();
                        // The comparison series is added first, and only when both it and the
                        // daily series convert to non-empty data, so a comparison never appears
                        // alone. The daily series follows, leaving lines with zero, one or two
                        // entries. Each toDailyStepKvs call builds a new list, so these checks
                        // reparse the same data several times.
                        if (detail.getContentDetail().getCompareDailySteps() != null
                                && detail.getContentDetail().getCompareDailySteps().size() > 0
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()) != null
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()).size() > 0) {
                            lines.add(toDailyStepKvs(detail.getContentDetail().getCompareDailySteps()));
                        }
                        if (detail.getContentDetail().getDailySteps() != null
                                && detail.getContentDetail().getDailySteps().size() > 0
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()) != null
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()).size() > 0) {
                            lines.add(toDailyStepKvs(detail.getContentDetail().getDailySteps()));
                        }
                        lineChartView.setData(lines);
                        // Axis labels come from the daily list alone. The first label is the time
                        // of its last element and the second the time of its first, matching the
                        // reversed point order of toDailyStepKvs.
                        lineChartView.setXLabels(toDailyStepLabels(detail.getContentDetail().getDailySteps()));
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickRankingType");
                            }
                        });
                    } else if ("weekly_step".equals(detail.getContentDetail().getType())) { // 每周运动统计
                        WeeklyStepHolder holderWeeklyStep = null;
                        if (view == null || !(view.getTag() instanceof WeeklyStepHolder)) {
                            holderWeeklyStep = new WeeklyStepHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_weekly_step, null);
                            holderWeeklyStep.histogramView = (HistogramView)view.findViewById(R.id.weekly_step);
                            view.setTag(holderWeeklyStep);
                        } else {
                            holderWeeklyStep = (WeeklyStepHolder)view.getTag();
                        }
                        holderWeeklyStep.histogramView.setTitle(context.getResources().getString(
                                R.string.weekly_step_title));

                        // The target is parsed as a double and truncated, so "8000.9" gives 8000.
                        // A null or non-numeric value throws before any bars are set.
                        holderWeeklyStep.histogramView.setTarget((int)Double.parseDouble(detail.getContentDetail().getTargetSteps()));
                        // Bars are set only when at least one weekly entry converts;
                        // toWeeklyStepKvs returns null when there is no data.
                        if (toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()) != null
                                && toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()).size() > 0) {
                            holderWeeklyStep.histogramView.setData(toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()));
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickMyMoveType2");
                            }
                        });

                    } else if ("sleep1".equals(detail.getContentDetail().getType())) {
                        SleepHolder holderSleep = null;
                        // sleep1 and sleep2 share SleepHolder but use different layouts. A sleep1
                        // holder leaves durationView null, so a non-null durationView marks a
                        // sleep2 card, which is rebuilt here rather than reused.
                        if (view == null || !(view.getTag() instanceof SleepHolder)
                                || ((SleepHolder)view.getTag()).durationView != null) {
                            holderSleep = new SleepHolder();

                            view = LayoutInflater.from(context).inflate(R.layout.view_sleep_evaluate_time, null);

                            holderSleep.startTimeView = (TextView)view.findViewById(R.id.start_sleep_time);
                            holderSleep.endTimeView = (TextView)view.findViewById(R.id.end_sleep_time);

                            view.setTag(holderSleep);
                        } else {
                            holderSleep = (SleepHolder)view.getTag();
                        }
                        // formatSleepTime cuts both times to HH:mm; a missing or unparseable time
                        // shows as 00:00.
                        String startTime = formatSleepTime(detail.getContentDetail().getSleepStartTime());
                        String endTime = formatSleepTime(detail.getContentDetail().getSleepEndTime());
                        holderSleep.startTimeView.setText(startTime);
                        holderSleep.endTimeView.setText(endTime);

                        // Publishes the raw start and end strings through static fields of
                        // AssistantHomeFragment. Every bind of a sleep1 card overwrites them, so
                        // they hold the values of the sleep1 card bound last, which need not be
                        // the one on screen.
                        AssistantHomeFragment.sleepStartTime = detail.getContentDetail().getSleepStartTime();
                        AssistantHomeFragment.sleepEndTime = detail.getContentDetail().getSleepEndTime();
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickSleepSetButton");
                            }
                        });
                    } else if ("sleep2".equals(detail.getContentDetail().getType())) { // 睡眠数据卡片显示
                        SleepHolder holderSleep = null;
                        // The mirror of the sleep1 test: only a holder whose durationView was
                        // filled, that is one built from the sleep2 layout, is reused.
                        if (view == null || !(view.getTag() instanceof SleepHolder)
                                || ((SleepHolder)view.getTag()).durationView == null) {
                            holderSleep = new SleepHolder();

                            view = LayoutInflater.from(context).inflate(R.layout.view_sleep_item, null);

                            holderSleep.durationView = (TextView)view.findViewById(R.id.sleep_duration);
                            holderSleep.startTimeView = (TextView)view.findViewById(R.id.start_sleep_time);
                            holderSleep.endTimeView = (TextView)view.findViewById(R.id.end_sleep_time);

                            view.setTag(holderSleep);
                        } else {
                            holderSleep = (SleepHolder)view.getTag();
                        }
                        TextView durationView = holderSleep.durationView;
                        // Minutes arrive as a string, are parsed as a double and truncated. For
                        // example, "135.7" becomes 135, which formatSleepDuration renders as 2
                        // hours and 15 minutes.
                        Integer sleepDuration = (int)Double.parseDouble(detail.getContentDetail().getSleepMinutes());
                        durationView.setText(formatSleepDuration(sleepDuration));
                        String startTime = formatSleepTime(detail.getContentDetail().getSleepStartTime());
                        String endTime = formatSleepTime(detail.getContentDetail().getSleepEndTime());
                        holderSleep.startTimeView.setText(startTime);
                        holderSleep.endTimeView.setText(endTime);

                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickSleepRecord");
                            }
                        });
                    } else if ("audio".equals(detail.getContentDetail().getType())) {
                        AudioHolder audioHolder = null;
                        if (view == null || !(view.getTag() instanceof AudioHolder)) {
                            audioHolder = new AudioHolder();

                            view = LayoutInflater.from(context)
                                    .inflate(R.layout.view_talk_assistant_item_for_audio, null);

                            audioHolder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            audioHolder.voiceView = (ImageView)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_voice);
                            audioHolder.secondView = (TextView)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_second);
                            audioHolder.loadingView = (ProgressBar)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_loading);
                            audioHolder.warningView = (ImageView)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_warning);

                            view.setTag(audioHolder);
                        } else {
                            audioHolder = (AudioHolder)view.getTag();
                        }

                        // All three indicators are hidden first so a recycled row keeps none
                        // from its earlier item; the branch below shows only the one for the
                        // current state.
                        audioHolder.secondView.setVisibility(View.GONE);
                        audioHolder.loadingView.setVisibility(View.GONE);
                        audioHolder.warningView.setVisibility(View.GONE);

                        // The bubble starts each bind at a 75 dp maximum width; only the loaded
                        // state widens it.
                        audioHolder.bubbleLayout.setMaxWidth(DeviceUtility.dpToPx(this.activity.getApplicationContext(),
                                75.0F));
                        // Audio state picks the indicator: 1 shows the spinner, 2 the voice icon
                        // and duration, and 3 the warning icon. State 0 and any other value leave
                        // all three hidden.
                        if (detail.getContentDetail().getAudioState() == 0) {

                        } else if (detail.getContentDetail().getAudioState() == 1) {
                            audioHolder.loadingView.setVisibility(View.VISIBLE);
                        } else if (detail.getContentDetail().getAudioState() == 2) {
                            // The animation runs only while the item is playing with a play
                            // position above zero. The cast requires voice_anim_left_gray to
                            // inflate as an AnimationDrawable; any other drawable type throws
                            // ClassCastException.
                            if (detail.getContentDetail().isAudioPlaying() && detail.getContentDetail().getPlayPosition() > 0) {
                                audioHolder.voiceView.setImageResource(R.drawable.voice_anim_left_gray);
                                ((AnimationDrawable)audioHolder.voiceView.getDrawable()).start();
                            } else {
                                audioHolder.voiceView.setImageResource(R.drawable.voice_left_3_gray);
                            }
                            // The duration is read from the local copy of the audio. Before that
                            // file exists, getAudioDuration returns -1, and the label shows that
                            // value.
                            final int second = getAudioDuration(detail.getContentDetail().getContent());
                            audioHolder.secondView.setVisibility(View.VISIBLE);
                            audioHolder.secondView.setText(second + "''");
                            // Maximum width grows with length as second * 5 + 70 dp: a 10 second
                            // clip allows 120 dp, a 60 second clip 370 dp, and the -1 of a missing
                            // file 65 dp.
                            audioHolder.bubbleLayout.setMaxWidth(DeviceUtility.dpToPx(this.activity
                                    .getApplicationContext(), second * 5 + 70));
                            android.view.ViewGroup.LayoutParams lp = audioHolder.bubbleLayout.getLayoutParams();
                            // MATCH_PARENT stretches the bubble to the max width just set.
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            audioHolder.bubbleLayout.setLayoutParams(lp);
                        } else if (detail.getContentDetail().getAudioState() == 3) {
                            audioHolder.warningView.setVisibility(View.VISIBLE);
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickAudioType");
                                // Playback is not started here. downloadAudio fetches the file,
                                // and its completion callback posts the play message once it finds
                                // the file on disk.
                                downloadAudio(detail.getContentDetail().getContent(), detail);
                            }

                        });
                    } else if ("image".equals(detail.getContentDetail().getType())) {
                        ImageHolder imageHolder = null;
                        if (view == null || !(view.getTag() instanceof ImageHolder)) {
                            imageHolder = new ImageHolder();
                            view = LayoutInflater.from(context).inflate(
                                    R.layout.view_talk_assistant_item_for_image, null);
                            imageHolder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            imageHolder.imageView = (WebImageView)view
                                    .findViewById(R.id.talk_item_for_assistant_image);
                            view.setTag(imageHolder);
                        } else {
                            imageHolder = (ImageHolder)view.getTag();
                        }
                        imageHolder.imageView.setScaleType(ScaleType.CENTER_CROP);
                        imageHolder.imageView.setDefaultResourceId(R.drawable.default_image);
                        // For image items the content field itself holds the image path. It is
                        // resolved to a URL and loaded with loadImage, unlike the news card, which
                        // uses setImageURL.
                        imageHolder.imageView.loadImage(NetworkConfig.resolveMediaUrl(detail.getContentDetail().getContent()), context
                                .getApplicationContext());
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickImageType");
                            }
                        });
                    } else if ("sport_length".equals(detail.getContentDetail().getType())) { // 有氧运动排行卡片显示
                        SportLengthHolder holderSportLength = null;
                        if (view == null || !(view.getTag() instanceof SportLengthHolder)) {
                            holderSportLength = new SportLengthHolder();

                            view = LayoutInflater.from(context)
                                    .inflate(R.layout.view_talk_assistant_item_for_sport_length, null);
                            holderSportLength.sportLengthView = (SportLengthView)view
                                    .findViewById(R.id.sport_length);
                            view.setTag(holderSportLength);
                        } else {
                            holderSportLength = (SportLengthHolder)view.getTag();
                        }
                        SportLengthView sportLengthView = holderSportLength.sportLengthView;
                        sportLengthView.setTitle(detail.getContentDetail().getTitle());
                        // Entries are set only when at least one sport-length record converts;
                        // toSportLengthKvs returns null otherwise.
                        if (toSportLengthKvs(detail.getContentDetail().getSportLengths()) != null
                                && toSportLengthKvs(detail.getContentDetail().getSportLengths()).size() > 0) {
                            sportLengthView.setData(toSportLengthKvs(detail.getContentDetail().getSportLengths()));
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickSportRankingType");
                            }
                        });
                    } else if ("walk_length".equals(detail.getContentDetail().getType()) || "run_length".equals(detail.getContentDetail().getType())) {
                        WalkLengthHolder holderLength = null;
                        if (view == null || !(view.getTag() instanceof WalkLengthHolder)) {
                            holderLength = new WalkLengthHolder();
                            view = LayoutInflater.from(context).inflate(
                                    R.layout.view_talk_assistant_item_for_walk_length, null);
                            holderLength.timeView = (TextView)view.findViewById(R.id.walk_length_view_time);
                            holderLength.labelView = (TextView)view.findViewById(R.id.walk_length_view_text);
                            holderLength.beginEndTimeView = (TextView)view
                                    .findViewById(R.id.walk_length_view_begin_and_end_time);
                            holderLength.circleView = (ImageView)view.findViewById(R.id.walk_length_view_circle);
                            holderLength.pointView = (ImageView)view.findViewById(R.id.walk_length_view_point);
                            holderLength.bottomHorizontalView = view
                                    .findViewById(R.id.walk_length_view_bottom_horizontal);
                            holderLength.bottomVerticalView = view
                                    .findViewById(R.id.walk_length_view_bottom_vertical);
                            view.setTag(holderLength);
                        } else {
                            holderLength = (WalkLengthHolder)view.getTag();
                        }
                        // Only the exact type "run_length" takes the red colors, run drawables and
                        // run label; "walk_length" takes the blue ones. Both branches set all six
                        // views, so a recycled card keeps none of the other sport's styling.
                        if ("run_length".equals(detail.getContentDetail().getType())) {
                            holderLength.bottomHorizontalView.setBackgroundResource(R.color.assistant_home_red);
                            holderLength.bottomVerticalView.setBackgroundResource(R.color.assistant_home_red);
                            holderLength.circleView.setBackgroundResource(R.drawable.view_run_length_bg);
                            holderLength.pointView.setBackgroundResource(R.drawable.view_run_length_point);
                            holderLength.labelView.setText("\u8dd1\u6b65");
                            holderLength.timeView.setText(detail.getContentDetail().getSportMinutes() + "\u5206\u949f");
                        } else {
                            holderLength.bottomHorizontalView.setBackgroundResource(R.color.assistant_home_blue);
                            holderLength.bottomVerticalView.setBackgroundResource(R.color.assistant_home_blue);
                            holderLength.circleView.setBackgroundResource(R.drawable.view_walk_length_bg);
                            holderLength.pointView.setBackgroundResource(R.drawable.view_walk_length_point);
                            holderLength.labelView.setText("\u8d70\u8def");
                            holderLength.timeView.setText(detail.getContentDetail().getSportMinutes() + "\u5206\u949f");
                        }
                        // The start time goes through formatSleepTime, so it uses the same input
                        // pattern and the 00:00 fallback, followed by a fixed suffix.
                        holderLength.beginEndTimeView.setText(formatSleepTime(detail.getContentDetail().getSportStartTime()) + "\u5f00\u59cb");
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickTrajectoryType");
                            }
                        });
                    } else {
                        // Unrecognized content types reuse the text layout but show the content as
                        // received, without normalization.
                        TextHolder holder = null;
                        if (view == null || !(view.getTag() instanceof TextHolder)) {
                            holder = new TextHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_text,
                                    null);
                            holder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            holder.textView = (TextView)view.findViewById(R.id.talk_item_for_assistant_content_text);
                            view.setTag(holder);
                        } else {
                            holder = (TextHolder)view.getTag();
                        }
                        holder.textView.setText(detail.getContentDetail().getContent());
                    }
                    break;
                case VIEW_TYPE_USER:
                    final Context contextUser = this.activity;
                    final TalkDetail userDetail = this.talkDetails.get(position);
                    TextHolder holder = null;
                    // Only null is checked here. ListView recycles per view type and the user side
                    // has one layout, so a non-null convertView here is a user bubble carrying a
                    // TextHolder.
                    if (view == null) {
                        holder = new TextHolder();
                        view = LayoutInflater.from(contextUser).inflate(R.layout.view_talk_user_item, null);
                        holder.bubbleLayout = (TalkBubbleLayout)view.findViewById(R.id.talk_item_for_user_content);
                        holder.textView = (TextView)view.findViewById(R.id.talk_item_for_user_content_text);
                        view.setTag(holder);
                    } else {
                        holder = (TextHolder)view.getTag();
                    }
                    holder.textView.setText(userDetail.getContentDetail().getContent());
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    /**
     * Builds the same rows as getView from a position and a convertView, with the same
     * content-type branches. The difference is that news and today-step taps only record their
     * events and open nothing. With a null or empty list, convertView comes back unchanged.
     */
    private View buildItemView(int position, View convertView) {
        View view = convertView;
        if (this.talkDetails != null && this.talkDetails.size() > 0) {
            int t = getItemViewType(position);
            switch (t) {
                case VIEW_TYPE_ASSISTANT:
                    final Context context = this.activity;
                    final TalkDetail detail = talkDetails.get(position);
                    // As in getView, the loading row carries no tag and is inflated on every call.
                    if ("loading".equals(detail.getContentDetail().getType())) {
                        view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_loading,
                                null);
                    } else if ("text".equals(detail.getContentDetail().getType())) {
                        TextHolder holder = null;
                        if (view == null || !(view.getTag() instanceof TextHolder)) {
                            holder = new TextHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_text,
                                    null);
                            holder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            holder.textView = (TextView)view.findViewById(R.id.talk_item_for_assistant_content_text);
                            view.setTag(holder);
                        } else {
                            holder = (TextHolder)view.getTag();
                        }

                        final String str = detail.getContentDetail().getContent();
                        TextView textView = holder.textView;
                        // s is normalized inline with the same steps handleStr performs, while the
                        // clipboard below still receives str, the text as received.
                        String s = str;
                        if (s.contains("\u3010"))
                            s = s.replaceAll("\u3010", "[");
                        if (s.contains("\u3011"))
                            s = s.replaceAll("\u3011", "]");
                        if (s.contains("\uff01"))
                            s = s.replaceAll("\uff01", "!");
                        if (s.contains("\uff0c"))
                            s = s.replace("\uff0c", ",");
                        if (s.contains("\u3002"))
                            s = s.replace("\u3002", ".");
                        if (s.contains("\u300e") || s.contains("\u300f"))
                            s = Pattern.compile("[\u300e\u300f]").matcher(s).replaceAll("");
                        s = s.trim();
                        // The same full-width to ASCII shift as handleStr: each character strictly
                        // between U+FF00 and U+FF5F moves down by 65248.
                        char c[] = s.toCharArray();
                        for (int i = 0; i < c.length; i++) {
                            if (c[i] == '\u3000') {
                                c[i] = ' ';
                            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                                c[i] = (char)(c[i] - 65248);
                            }
                        }
                        s = new String(c);
                        textView.setText(s);
                        // Set on each bind of a text row; returning false leaves the long press
                        // unconsumed.
                        holder.textView.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager)context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, str));
                                return false;
                            }
                        });

                    } else if ("news".equals(detail.getContentDetail().getType())) {
                        NewsHolder holderNews = null;
                        if (view == null || !(view.getTag() instanceof NewsHolder)) {
                            holderNews = new NewsHolder();
                            view = LayoutInflater.from(context)
                                    .inflate(R.layout.view_talk_assistant_item_for_news, null);
                            holderNews.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_news);
                            holderNews.titleView = (TextView)view.findViewById(R.id.news_title);
                            holderNews.imageView = (WebImageView)view.findViewById(R.id.news_content_image);
                            holderNews.digestView = (TextView)view.findViewById(R.id.news_content_degist);
                            view.setTag(holderNews);
                        } else {
                            holderNews = (NewsHolder)view.getTag();
                        }
                        holderNews.titleView.setText(detail.getContentDetail().getTitle());
                        holderNews.imageView.setScaleType(ScaleType.CENTER_CROP);
                        holderNews.imageView.setDefaultResourceId(R.drawable.default_image);
                        // The last setImageURL argument is false here, as in getView.
                        holderNews.imageView.setImageURL(NetworkConfig.resolveMediaUrl(detail.getContentDetail().getImageUrl()),
                                context.getApplicationContext(), false);
                        holderNews.digestView.setText(detail.getContentDetail().getDigest());
                        UMengUtils.recordEvent("AssistantNewsTypeShow");
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Records the tap only; this builder opens no news screen.
                                UMengUtils.recordEvent("AssistantClickNewsType");
                            }
                        });
                    } else if ("weather".equals(detail.getContentDetail().getType())) {
                        WeatherHolder holderWeather = null;
                        if (view == null || !(view.getTag() instanceof WeatherHolder)) {
                            holderWeather = new WeatherHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_weather,
                                    null);
                            holderWeather.layout = (RelativeLayout)view.findViewById(R.id.weather_layout);
                            holderWeather.dateView = (TextView)view.findViewById(R.id.weather_date);
                            holderWeather.cityView = (TextView)view.findViewById(R.id.weather_city);
                            holderWeather.temperatureView = (TextView)view.findViewById(R.id.weather_temperature);
                            holderWeather.nameView = (TextView)view.findViewById(R.id.weather_name);
                            holderWeather.iconView = (ImageView)view.findViewById(R.id.weather_icon);
                            holderWeather.airQualityView = (TextView)view.findViewById(R.id.weather_air_quality);
                            holderWeather.pollutionView = (TextView)view.findViewById(R.id.weather_pollution);
                            view.setTag(holderWeather);
                        } else {
                            holderWeather = (WeatherHolder)view.getTag();
                        }
                        RelativeLayout layout = holderWeather.layout;
                        int id = -1;
                        // Integer.parseInt here and Double.parseDouble at the icon switch read the
                        // same weather code, so only whole-number strings pass both.
                        switch (Integer.parseInt(detail.getContentDetail().getWeatherCode())) {
                            case 1:
                                id = R.drawable.weather_bg_for_snow;
                                break;
                            case 2:
                            case 3:
                                id = R.drawable.weather_bg_for_rain;
                                break;
                            case 6:
                                id = R.drawable.weather_bg_for_smog;
                                break;
                            default:
                                id = R.drawable.weather_bg_for_sun;
                                break;
                        }
                        layout.setBackgroundResource(id);

                        TextView dateView = holderWeather.dateView;
                        Date date = new Date();
                        // Today's date on the device, regardless of when the weather data was
                        // produced.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                        dateView.setText(sdf.format(date));

                        holderWeather.cityView.setText(detail.getContentDetail().getCity());
                        holderWeather.temperatureView.setText(detail.getContentDetail().getMinTemperature() + "~"
                                + detail.getContentDetail().getMaxTemperature() + "\u2103");
                        holderWeather.nameView.setText(detail.getContentDetail().getWeatherName());

                        ImageView iconView = holderWeather.iconView;
                        Drawable drawable = null;
                        switch ((int)Double.parseDouble(detail.getContentDetail().getWeatherCode())) {
                            case 1:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_snow);
                                break;
                            case 2:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_thundershower);
                                break;
                            case 3:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_rain);
                                break;
                            case 4:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_cloud);
                                break;
                            case 5:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_fine);
                                break;
                            default:
                                drawable = this.activity.getResources().getDrawable(R.drawable.weather_type_fine);
                                break;
                        }
                        iconView.setImageDrawable(drawable);
                        holderWeather.airQualityView.setText(detail.getContentDetail().getAirQuality());
                        holderWeather.pollutionView.setText(detail.getContentDetail().getPollution());
                    } else if ("today_step".equals(detail.getContentDetail().getType())) {
                        TodayStepHolder holderVtoday = null;
                        if (view == null || !(view.getTag() instanceof TodayStepHolder)) {
                            holderVtoday = new TodayStepHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_step_item, null);
                            holderVtoday.numberView = (TextView)view.findViewById(R.id.today_step_number);
                            holderVtoday.kilometersView = (TextView)view.findViewById(R.id.today_step_kilometers);
                            holderVtoday.caloriesView = (TextView)view.findViewById(R.id.today_step_calories);
                            holderVtoday.degreeTextView = (TextView)view
                                    .findViewById(R.id.step_target_completed_degree_text);
                            holderVtoday.arcView = (PedometerArcView)view
                                    .findViewById(R.id.step_target_completed_degree_view);
                            holderVtoday.titleView = (TextView)view.findViewById(R.id.today_step_title);
                            view.setTag(holderVtoday);
                        } else {
                            holderVtoday = (TodayStepHolder)view.getTag();
                        }
                        holderVtoday.titleView.setText(detail.getContentDetail().getTitle());
                        holderVtoday.numberView.setText(detail.getContentDetail().getStepCount());
                        holderVtoday.kilometersView.setText(SportTargetCalculateUtils
                                .formatDistance(Double.valueOf(Double.parseDouble(detail.getContentDetail().getDistance())))
                                + "\u516c\u91cc");
                        holderVtoday.caloriesView.setText((int)Double.parseDouble(detail.getContentDetail().getCalories())
                                + "\u5927\u5361");
                        holderVtoday.degreeTextView.setText(detail.getContentDetail().getCompletedPercent() + "%");
                        // Same arc scaling as getView: "25" gives 18, and an integer part of 0
                        // gives 1.
                        holderVtoday.arcView.setProgress((int)Double.parseDouble(detail.getContentDetail().getCompletedPercent()) == 0 ? 1
                                : (int)(Double.parseDouble(detail.getContentDetail().getCompletedPercent()) * 0.72));
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Records the tap only; AssistantShowFunction is not opened from
                                // this builder.
                                UMengUtils.recordEvent("AssistantClickMyMoveType");
                            }
                        });
                    } else if ("comparison_step".equals(detail.getContentDetail().getType())) {
                        ComparisonLineHolder holdercomparisonLine = null;
                        if (view == null || !(view.getTag() instanceof ComparisonLineHolder)) {
                            holdercomparisonLine = new ComparisonLineHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_comparison_step, null);
                            holdercomparisonLine.lineChartView = (LineChartView)view
                                    .findViewById(R.id.comparison_step);
                            view.setTag(holdercomparisonLine);
                        } else {
                            holdercomparisonLine = (ComparisonLineHolder)view.getTag();
                        }
                        LineChartView lineChartView = holdercomparisonLine.lineChartView;
                        lineChartView.setFirstLegend(detail.getContentDetail().getChartTitle());
                        lineChartView.setSecondLegend(detail.getContentDetail().getChartSubtitle());
                        ArrayList<List<LineChartView.KV>> lines = new ArrayList<List<LineChartView.KV>>();
                        // Same inclusion rule as getView: the comparison line also needs non-empty
                        // daily data, and it precedes the daily line.
                        if (detail.getContentDetail().getCompareDailySteps() != null
                                && detail.getContentDetail().getCompareDailySteps().size() > 0
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()) != null
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()).size() > 0) {
                            lines.add(toDailyStepKvs(detail.getContentDetail().getCompareDailySteps()));
                        }
                        if (detail.getContentDetail().getDailySteps() != null
                                && detail.getContentDetail().getDailySteps().size() > 0
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()) != null
                                && toDailyStepKvs(detail.getContentDetail().getDailySteps()).size() > 0) {
                            lines.add(toDailyStepKvs(detail.getContentDetail().getDailySteps()));
                        }
                        lineChartView.setData(lines);
                        // Labels come from the daily list's last and first times, in that order.
                        lineChartView.setXLabels(toDailyStepLabels(detail.getContentDetail().getDailySteps()));
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickRankingType");
                            }
                        });
                    } else if ("weekly_step".equals(detail.getContentDetail().getType())) { // 每周运动统计
                        WeeklyStepHolder holderWeeklyStep = null;
                        if (view == null || !(view.getTag() instanceof WeeklyStepHolder)) {
                            holderWeeklyStep = new WeeklyStepHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_weekly_step, null);
                            holderWeeklyStep.histogramView = (HistogramView)view.findViewById(R.id.weekly_step);
                            view.setTag(holderWeeklyStep);
                        } else {
                            holderWeeklyStep = (WeeklyStepHolder)view.getTag();
                        }
                        holderWeeklyStep.histogramView.setTitle(context.getResources().getString(
                                R.string.weekly_step_title));

                        // The target string is parsed as a double and then truncated to an int.
                        holderWeeklyStep.histogramView.setTarget((int)Double.parseDouble(detail.getContentDetail().getTargetSteps()));
                        if (toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()) != null
                                && toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()).size() > 0) {
                            holderWeeklyStep.histogramView.setData(toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()));
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickMyMoveType2");
                            }
                        });

                    } else if ("sleep1".equals(detail.getContentDetail().getType())) {
                        SleepHolder holderSleep = null;
                        if (view == null || !(view.getTag() instanceof SleepHolder)) {
                            holderSleep = new SleepHolder();

                            view = LayoutInflater.from(context).inflate(R.layout.view_sleep_evaluate_time, null);

                            holderSleep.startTimeView = (TextView)view.findViewById(R.id.start_sleep_time);
                            holderSleep.endTimeView = (TextView)view.findViewById(R.id.end_sleep_time);

                            view.setTag(holderSleep);
                        } else {
                            holderSleep = (SleepHolder)view.getTag();
                        }
                        String startTime = formatSleepTime(detail.getContentDetail().getSleepStartTime());
                        String endTime = formatSleepTime(detail.getContentDetail().getSleepEndTime());
                        holderSleep.startTimeView.setText(startTime);
                        holderSleep.endTimeView.setText(endTime);

                        // As in getView, each bound sleep1 card overwrites the shared static sleep
                        // times.
                        AssistantHomeFragment.sleepStartTime = detail.getContentDetail().getSleepStartTime();
                        AssistantHomeFragment.sleepEndTime = detail.getContentDetail().getSleepEndTime();
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickSleepSetButton");
                            }
                        });
                    } else if ("sleep2".equals(detail.getContentDetail().getType())) { // 睡眠数据卡片显示
                        SleepHolder holderSleep = null;
                        if (view == null || !(view.getTag() instanceof SleepHolder)) {
                            holderSleep = new SleepHolder();

                            view = LayoutInflater.from(context).inflate(R.layout.view_sleep_item, null);

                            holderSleep.durationView = (TextView)view.findViewById(R.id.sleep_duration);
                            holderSleep.startTimeView = (TextView)view.findViewById(R.id.start_sleep_time);
                            holderSleep.endTimeView = (TextView)view.findViewById(R.id.end_sleep_time);

                            view.setTag(holderSleep);
                        } else {
                            holderSleep = (SleepHolder)view.getTag();
                        }
                        TextView durationView = holderSleep.durationView;
                        // Minutes are truncated after parsing, then split into hours and minutes.
                        Integer sleepDuration = (int)Double.parseDouble(detail.getContentDetail().getSleepMinutes());
                        durationView.setText(formatSleepDuration(sleepDuration));
                        String startTime = formatSleepTime(detail.getContentDetail().getSleepStartTime());
                        String endTime = formatSleepTime(detail.getContentDetail().getSleepEndTime());
                        holderSleep.startTimeView.setText(startTime);
                        holderSleep.endTimeView.setText(endTime);

                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickSleepRecord");
                            }
                        });
                    } else if ("audio".equals(detail.getContentDetail().getType())) {
                        AudioHolder audioHolder = null;
                        if (view == null || !(view.getTag() instanceof AudioHolder)) {
                            audioHolder = new AudioHolder();

                            view = LayoutInflater.from(context)
                                    .inflate(R.layout.view_talk_assistant_item_for_audio, null);

                            audioHolder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            audioHolder.voiceView = (ImageView)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_voice);
                            audioHolder.secondView = (TextView)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_second);
                            audioHolder.loadingView = (ProgressBar)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_loading);
                            audioHolder.warningView = (ImageView)view
                                    .findViewById(R.id.talk_item_for_assistant_content_for_audio_warning);

                            view.setTag(audioHolder);
                        } else {
                            audioHolder = (AudioHolder)view.getTag();
                        }

                        audioHolder.secondView.setVisibility(View.GONE);
                        audioHolder.loadingView.setVisibility(View.GONE);
                        audioHolder.warningView.setVisibility(View.GONE);

                        // 75 dp is the width cap for every audio state except 2, which replaces it
                        // below.
                        audioHolder.bubbleLayout.setMaxWidth(DeviceUtility.dpToPx(this.activity.getApplicationContext(),
                                75.0F));
                        if (detail.getContentDetail().getAudioState() == 0) {

                        } else if (detail.getContentDetail().getAudioState() == 1) {
                            audioHolder.loadingView.setVisibility(View.VISIBLE);
                        } else if (detail.getContentDetail().getAudioState() == 2) {
                            if (detail.getContentDetail().isAudioPlaying() && detail.getContentDetail().getPlayPosition() > 0) {
                                audioHolder.voiceView.setImageResource(R.drawable.voice_anim_left_gray);
                                ((AnimationDrawable)audioHolder.voiceView.getDrawable()).start();
                            } else {
                                audioHolder.voiceView.setImageResource(R.drawable.voice_left_3_gray);
                            }
                            // -1 when the local audio file is absent.
                            final int second = getAudioDuration(detail.getContentDetail().getContent());
                            audioHolder.secondView.setVisibility(View.VISIBLE);
                            audioHolder.secondView.setText(second + "''");
                            // For a 30 second clip the cap is 30 * 5 + 70 = 220 dp.
                            audioHolder.bubbleLayout.setMaxWidth(DeviceUtility.dpToPx(this.activity
                                    .getApplicationContext(), second * 5 + 70));
                            android.view.ViewGroup.LayoutParams lp = audioHolder.bubbleLayout.getLayoutParams();
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            audioHolder.bubbleLayout.setLayoutParams(lp);
                        } else if (detail.getContentDetail().getAudioState() == 3) {
                            audioHolder.warningView.setVisibility(View.VISIBLE);
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickAudioType");
                                // The finished download, not this tap, triggers the play message.
                                downloadAudio(detail.getContentDetail().getContent(), detail);
                            }

                        });
                    } else if ("image".equals(detail.getContentDetail().getType())) {
                        ImageHolder imageHolder = null;
                        if (view == null || !(view.getTag() instanceof ImageHolder)) {
                            imageHolder = new ImageHolder();
                            view = LayoutInflater.from(context).inflate(
                                    R.layout.view_talk_assistant_item_for_image, null);
                            imageHolder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            imageHolder.imageView = (WebImageView)view
                                    .findViewById(R.id.talk_item_for_assistant_image);
                            view.setTag(imageHolder);
                        } else {
                            imageHolder = (ImageHolder)view.getTag();
                        }
                        imageHolder.imageView.setScaleType(ScaleType.CENTER_CROP);
                        imageHolder.imageView.setDefaultResourceId(R.drawable.default_image);
                        // Image content holds the image path, which is resolved before loading.
                        imageHolder.imageView.loadImage(NetworkConfig.resolveMediaUrl(detail.getContentDetail().getContent()), context
                                .getApplicationContext());
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickImageType");
                            }
                        });
                    } else if ("sport_length".equals(detail.getContentDetail().getType())) { // 有氧运动排行卡片显示
                        SportLengthHolder holderSportLength = null;
                        if (view == null || !(view.getTag() instanceof SportLengthHolder)) {
                            holderSportLength = new SportLengthHolder();

                            view = LayoutInflater.from(context)
                                    .inflate(R.layout.view_talk_assistant_item_for_sport_length, null);
                            holderSportLength.sportLengthView = (SportLengthView)view
                                    .findViewById(R.id.sport_length);
                            view.setTag(holderSportLength);
                        } else {
                            holderSportLength = (SportLengthHolder)view.getTag();
                        }
                        SportLengthView sportLengthView = holderSportLength.sportLengthView;
                        sportLengthView.setTitle(detail.getContentDetail().getTitle());
                        // When toSportLengthKvs yields null, setData is not called.
                        if (toSportLengthKvs(detail.getContentDetail().getSportLengths()) != null
                                && toSportLengthKvs(detail.getContentDetail().getSportLengths()).size() > 0) {
                            sportLengthView.setData(toSportLengthKvs(detail.getContentDetail().getSportLengths()));
                        }
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickSportRankingType");
                            }
                        });
                    } else if ("walk_length".equals(detail.getContentDetail().getType()) || "run_length".equals(detail.getContentDetail().getType())) {
                        WalkLengthHolder holderLength = null;
                        if (view == null || !(view.getTag() instanceof WalkLengthHolder)) {
                            holderLength = new WalkLengthHolder();
                            view = LayoutInflater.from(context).inflate(
                                    R.layout.view_talk_assistant_item_for_walk_length, null);
                            holderLength.timeView = (TextView)view.findViewById(R.id.walk_length_view_time);
                            holderLength.labelView = (TextView)view.findViewById(R.id.walk_length_view_text);
                            holderLength.beginEndTimeView = (TextView)view
                                    .findViewById(R.id.walk_length_view_begin_and_end_time);
                            holderLength.circleView = (ImageView)view.findViewById(R.id.walk_length_view_circle);
                            holderLength.pointView = (ImageView)view.findViewById(R.id.walk_length_view_point);
                            holderLength.bottomHorizontalView = view
                                    .findViewById(R.id.walk_length_view_bottom_horizontal);
                            holderLength.bottomVerticalView = view.findViewById(R.id.walk_length_view_bottom_vertical);
                            view.setTag(holderLength);
                        } else {
                            holderLength = (WalkLengthHolder)view.getTag();
                        }
                        // Run and walk cards share one layout and holder; only the styling and
                        // label differ by type.
                        if ("run_length".equals(detail.getContentDetail().getType())) {
                            holderLength.bottomHorizontalView.setBackgroundResource(R.color.assistant_home_red);
                            holderLength.bottomVerticalView.setBackgroundResource(R.color.assistant_home_red);
                            holderLength.circleView.setBackgroundResource(R.drawable.view_run_length_bg);
                            holderLength.pointView.setBackgroundResource(R.drawable.view_run_length_point);
                            holderLength.labelView.setText("\u8dd1\u6b65");
                            holderLength.timeView.setText(detail.getContentDetail().getSportMinutes() + "\u5206\u949f");
                        } else {
                            holderLength.bottomHorizontalView.setBackgroundResource(R.color.assistant_home_blue);
                            holderLength.bottomVerticalView.setBackgroundResource(R.color.assistant_home_blue);
                            holderLength.circleView.setBackgroundResource(R.drawable.view_walk_length_bg);
                            holderLength.pointView.setBackgroundResource(R.drawable.view_walk_length_point);
                            holderLength.labelView.setText("\u8d70\u8def");
                            holderLength.timeView.setText(detail.getContentDetail().getSportMinutes() + "\u5206\u949f");
                        }
                        // The start time shares formatSleepTime's input pattern and its 00:00
                        // fallback.
                        holderLength.beginEndTimeView.setText(formatSleepTime(detail.getContentDetail().getSportStartTime()) + "\u5f00\u59cb");
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UMengUtils.recordEvent("AssistantClickTrajectoryType");
                            }
                        });
                    } else {
                        TextHolder holder = null;
                        if (view == null || !(view.getTag() instanceof TextHolder)) {
                            holder = new TextHolder();
                            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_text,
                                    null);
                            holder.bubbleLayout = (TalkBubbleLayout)view
                                    .findViewById(R.id.talk_item_for_assistant_content);
                            holder.textView = (TextView)view.findViewById(R.id.talk_item_for_assistant_content_text);
                            view.setTag(holder);
                        } else {
                            holder = (TextHolder)view.getTag();
                        }
                        // Fallback rows show the content as received.
                        holder.textView.setText(detail.getContentDetail().getContent());
                    }
                    break;
                case VIEW_TYPE_USER:
                    final Context contextUser = this.activity;
                    final TalkDetail userDetail = talkDetails.get(position);
                    TextHolder holder = null;
                    // As in getView, a non-null convertView on the user side is assumed to carry a
                    // TextHolder.
                    if (view == null) {
                        holder = new TextHolder();
                        view = LayoutInflater.from(contextUser).inflate(R.layout.view_talk_user_item, null);
                        holder.bubbleLayout = (TalkBubbleLayout)view.findViewById(R.id.talk_item_for_user_content);
                        holder.textView = (TextView)view.findViewById(R.id.talk_item_for_user_content_text);
                        view.setTag(holder);
                    } else {
                        holder = (TextHolder)view.getTag();
                    }
                    holder.textView.setText(userDetail.getContentDetail().getContent());
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    /**
     * Binds one assistant item from its TalkDetail without a position. It follows getView's
     * branches but delegates to handleStr, getWeatherBackground, formatToday, getWeatherIcon and
     * bindAudioState. The useCachePolicy flag reaches only the news image load, and news and
     * today-step taps here only record events. The loading branch ignores convertView and returns
     * a fresh, untagged layout.
     */
    private View bindAssistantView(final Context context, View convertView, final TalkDetail detail,
            final boolean useCachePolicy) {
        View view = convertView;
        if ("loading".equals(detail.getContentDetail().getType())) {
            view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_loading, null);
        } else if ("text".equals(detail.getContentDetail().getType())) {

            TextHolder holder = null;
            if (view == null || !(view.getTag() instanceof TextHolder)) {
                holder = new TextHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_text,
                        null);
                holder.bubbleLayout = (TalkBubbleLayout)view
                        .findViewById(R.id.talk_item_for_assistant_content);
                holder.textView = (TextView)view.findViewById(R.id.talk_item_for_assistant_content_text);
                view.setTag(holder);
            } else {
                holder = (TextHolder)view.getTag();
            }

            final String str = detail.getContentDetail().getContent();
            TextView textView = holder.textView;
            String s = str;
            // handleStr performs the bracket and punctuation replacements, the trim and the
            // full-width conversion in one call, while str stays raw for the clipboard.
            s = handleStr(s);
            textView.setText(s);
            holder.textView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager)context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, str));
                    return false;
                }
            });

        } else if ("news".equals(detail.getContentDetail().getType())) {
            NewsHolder holderNews = null;
            if (view == null || !(view.getTag() instanceof NewsHolder)) {
                holderNews = new NewsHolder();
                view = LayoutInflater.from(context)
                        .inflate(R.layout.view_talk_assistant_item_for_news, null);
                holderNews.bubbleLayout = (TalkBubbleLayout)view
                        .findViewById(R.id.talk_item_for_assistant_content_for_news);
                holderNews.titleView = (TextView)view.findViewById(R.id.news_title);
                holderNews.imageView = (WebImageView)view.findViewById(R.id.news_content_image);
                holderNews.digestView = (TextView)view.findViewById(R.id.news_content_degist);
                view.setTag(holderNews);
            } else {
                holderNews = (NewsHolder)view.getTag();
            }
            holderNews.titleView.setText(detail.getContentDetail().getTitle());
            holderNews.imageView.setScaleType(ScaleType.CENTER_CROP);
            holderNews.imageView.setDefaultResourceId(R.drawable.default_image);
            // useCachePolicy is forwarded as is; getView and buildItemView pass false in this
            // position.
            holderNews.imageView.setImageURL(NetworkConfig.resolveMediaUrl(detail.getContentDetail().getImageUrl()),
                    context.getApplicationContext(), useCachePolicy);
            holderNews.digestView.setText(detail.getContentDetail().getDigest());
            // Counted on every bind of a news card, including rebinding after a scroll.
            UMengUtils.recordEvent("AssistantNewsTypeShow");
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickNewsType");
                }
            });
        } else if ("weather".equals(detail.getContentDetail().getType())) {
            WeatherHolder holderWeather = null;
            if (view == null || !(view.getTag() instanceof WeatherHolder)) {
                holderWeather = new WeatherHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_weather,
                        null);
                holderWeather.layout = (RelativeLayout)view.findViewById(R.id.weather_layout);
                holderWeather.dateView = (TextView)view.findViewById(R.id.weather_date);
                holderWeather.cityView = (TextView)view.findViewById(R.id.weather_city);
                holderWeather.temperatureView = (TextView)view.findViewById(R.id.weather_temperature);
                holderWeather.nameView = (TextView)view.findViewById(R.id.weather_name);
                holderWeather.iconView = (ImageView)view.findViewById(R.id.weather_icon);
                holderWeather.airQualityView = (TextView)view.findViewById(R.id.weather_air_quality);
                holderWeather.pollutionView = (TextView)view.findViewById(R.id.weather_pollution);
                view.setTag(holderWeather);
            } else {
                holderWeather = (WeatherHolder)view.getTag();
            }

            RelativeLayout layout = holderWeather.layout;
            // getWeatherBackground takes the code parsed with Integer.parseInt, and getWeatherIcon
            // below takes the same code through Double.parseDouble. A code such as "1.0" therefore
            // throws here.
            layout.setBackgroundResource(getWeatherBackground(Integer.parseInt(detail.getContentDetail()
                    .getWeatherCode())));

            TextView dateView = holderWeather.dateView;
            // formatToday reads the device clock, not the weather record.
            dateView.setText(formatToday());

            holderWeather.cityView.setText(detail.getContentDetail().getCity());
            holderWeather.temperatureView.setText(detail.getContentDetail().getMinTemperature() + "~"
                    + detail.getContentDetail().getMaxTemperature() + "\u2103");
            holderWeather.nameView.setText(detail.getContentDetail().getWeatherName());

            ImageView iconView = holderWeather.iconView;
            iconView.setImageDrawable(getWeatherIcon((int)Double.parseDouble(detail.getContentDetail().getWeatherCode())));
            holderWeather.airQualityView.setText(detail.getContentDetail().getAirQuality());
            holderWeather.pollutionView.setText(detail.getContentDetail().getPollution());
        } else if ("today_step".equals(detail.getContentDetail().getType())) {
            TodayStepHolder holderVtoday = null;
            if (view == null || !(view.getTag() instanceof TodayStepHolder)) {
                holderVtoday = new TodayStepHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_step_item, null);
                holderVtoday.numberView = (TextView)view.findViewById(R.id.today_step_number);
                holderVtoday.kilometersView = (TextView)view.findViewById(R.id.today_step_kilometers);
                holderVtoday.caloriesView = (TextView)view.findViewById(R.id.today_step_calories);
                holderVtoday.degreeTextView = (TextView)view
                        .findViewById(R.id.step_target_completed_degree_text);
                holderVtoday.arcView = (PedometerArcView)view
                        .findViewById(R.id.step_target_completed_degree_view);
                holderVtoday.titleView = (TextView)view.findViewById(R.id.today_step_title);
                view.setTag(holderVtoday);
            } else {
                holderVtoday = (TodayStepHolder)view.getTag();
            }
            holderVtoday.titleView.setText(detail.getContentDetail().getTitle());
            holderVtoday.numberView.setText(detail.getContentDetail().getStepCount());
            holderVtoday.kilometersView.setText(SportTargetCalculateUtils
                    .formatDistance(Double.valueOf(Double.parseDouble(detail.getContentDetail().getDistance())))
                    + "\u516c\u91cc");
            holderVtoday.caloriesView.setText((int)Double.parseDouble(detail.getContentDetail().getCalories())
                    + "\u5927\u5361");
            holderVtoday.degreeTextView.setText(detail.getContentDetail().getCompletedPercent() + "%");
            // Arc progress as in getView: (int)(percent * 0.72), or 1 when the integer part of the
            // percent is 0.
            holderVtoday.arcView.setProgress((int)Double.parseDouble(detail.getContentDetail().getCompletedPercent()) == 0 ? 1
                    : (int)(Double.parseDouble(detail.getContentDetail().getCompletedPercent()) * 0.72));
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only records the tap.
                    UMengUtils.recordEvent("AssistantClickMyMoveType");
                }
            });
        } else if ("comparison_step".equals(detail.getContentDetail().getType())) {
            ComparisonLineHolder holdercomparisonLine = null;
            if (view == null || !(view.getTag() instanceof ComparisonLineHolder)) {
                holdercomparisonLine = new ComparisonLineHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_comparison_step, null);
                holdercomparisonLine.lineChartView = (LineChartView)view.findViewById(R.id.comparison_step);
                view.setTag(holdercomparisonLine);
            } else {
                holdercomparisonLine = (ComparisonLineHolder)view.getTag();
            }
            LineChartView lineChartView = holdercomparisonLine.lineChartView;
            lineChartView.setFirstLegend(detail.getContentDetail().getChartTitle());
            lineChartView.setSecondLegend(detail.getContentDetail().getChartSubtitle());
            ArrayList<List<LineChartView.KV>> lines = new ArrayList<List<LineChartView.KV>>();
            // The comparison line is included only alongside non-empty daily data, and always
            // ahead of it.
            if (detail.getContentDetail().getCompareDailySteps() != null
                    && detail.getContentDetail().getCompareDailySteps().size() > 0
                    && toDailyStepKvs(detail.getContentDetail().getDailySteps()) != null
                    && toDailyStepKvs(detail.getContentDetail().getDailySteps()).size() > 0) {
                lines.add(toDailyStepKvs(detail.getContentDetail().getCompareDailySteps()));
            }
            if (detail.getContentDetail().getDailySteps() != null
                    && detail.getContentDetail().getDailySteps().size() > 0
                    && toDailyStepKvs(detail.getContentDetail().getDailySteps()) != null
                    && toDailyStepKvs(detail.getContentDetail().getDailySteps()).size() > 0) {
                lines.add(toDailyStepKvs(detail.getContentDetail().getDailySteps()));
            }
            lineChartView.setData(lines);
            // toDailyStepLabels always returns two strings, which are empty when there is no daily
            // data.
            lineChartView.setXLabels(toDailyStepLabels(detail.getContentDetail().getDailySteps()));
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickRankingType");
                }
            });
        } else if ("weekly_step".equals(detail.getContentDetail().getType())) { // 每周运动统计
            WeeklyStepHolder holderWeeklyStep = null;
            if (view == null || !(view.getTag() instanceof WeeklyStepHolder)) {
                holderWeeklyStep = new WeeklyStepHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_weekly_step, null);
                holderWeeklyStep.histogramView = (HistogramView)view.findViewById(R.id.weekly_step);
                view.setTag(holderWeeklyStep);
            } else {
                holderWeeklyStep = (WeeklyStepHolder)view.getTag();
            }
            holderWeeklyStep.histogramView.setTitle(context.getResources().getString(
                    R.string.weekly_step_title));

            // A non-numeric target throws here, before the histogram's data is touched.
            holderWeeklyStep.histogramView.setTarget((int)Double.parseDouble(detail.getContentDetail().getTargetSteps()));
            if (toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()) != null
                    && toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()).size() > 0) {
                holderWeeklyStep.histogramView.setData(toWeeklyStepKvs(detail.getContentDetail().getWeeklySteps()));
            }
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickMyMoveType2");
                }
            });

        } else if ("sleep1".equals(detail.getContentDetail().getType())) {
            SleepHolder holderSleep = null;
            if (view == null || !(view.getTag() instanceof SleepHolder)) {
                holderSleep = new SleepHolder();

                view = LayoutInflater.from(context).inflate(R.layout.view_sleep_evaluate_time, null);

                holderSleep.startTimeView = (TextView)view.findViewById(R.id.start_sleep_time);
                holderSleep.endTimeView = (TextView)view.findViewById(R.id.end_sleep_time);

                view.setTag(holderSleep);
            } else {
                holderSleep = (SleepHolder)view.getTag();
            }
            String startTime = formatSleepTime(detail.getContentDetail().getSleepStartTime());
            String endTime = formatSleepTime(detail.getContentDetail().getSleepEndTime());
            holderSleep.startTimeView.setText(startTime);
            holderSleep.endTimeView.setText(endTime);

            // Overwrites the fragment's static sleep times on each bind of a sleep1 card.
            AssistantHomeFragment.sleepStartTime = detail.getContentDetail().getSleepStartTime();
            AssistantHomeFragment.sleepEndTime = detail.getContentDetail().getSleepEndTime();
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickSleepSetButton");
                }
            });
        } else if ("sleep2".equals(detail.getContentDetail().getType())) { // 睡眠数据卡片显示
            SleepHolder holderSleep = null;
            if (view == null || !(view.getTag() instanceof SleepHolder)) {
                holderSleep = new SleepHolder();

                view = LayoutInflater.from(context).inflate(R.layout.view_sleep_item, null);

                holderSleep.durationView = (TextView)view.findViewById(R.id.sleep_duration);
                holderSleep.startTimeView = (TextView)view.findViewById(R.id.start_sleep_time);
                holderSleep.endTimeView = (TextView)view.findViewById(R.id.end_sleep_time);

                view.setTag(holderSleep);
            } else {
                holderSleep = (SleepHolder)view.getTag();
            }
            TextView durationView = holderSleep.durationView;
            // Parsed as a double, truncated to whole minutes, then boxed, so formatSleepDuration
            // never receives null from here.
            Integer sleepDuration = (int)Double.parseDouble(detail.getContentDetail().getSleepMinutes());
            durationView.setText(formatSleepDuration(sleepDuration));
            String startTime = formatSleepTime(detail.getContentDetail().getSleepStartTime());
            String endTime = formatSleepTime(detail.getContentDetail().getSleepEndTime());
            holderSleep.startTimeView.setText(startTime);
            holderSleep.endTimeView.setText(endTime);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickSleepRecord");
                }
            });
        } else if ("audio".equals(detail.getContentDetail().getType())) {
            AudioHolder audioHolder = null;
            if (view == null || !(view.getTag() instanceof AudioHolder)) {
                audioHolder = new AudioHolder();

                view = LayoutInflater.from(context)
                        .inflate(R.layout.view_talk_assistant_item_for_audio, null);

                audioHolder.bubbleLayout = (TalkBubbleLayout)view
                        .findViewById(R.id.talk_item_for_assistant_content);
                audioHolder.voiceView = (ImageView)view
                        .findViewById(R.id.talk_item_for_assistant_content_for_audio_voice);
                audioHolder.secondView = (TextView)view
                        .findViewById(R.id.talk_item_for_assistant_content_for_audio_second);
                audioHolder.loadingView = (ProgressBar)view
                        .findViewById(R.id.talk_item_for_assistant_content_for_audio_loading);
                audioHolder.warningView = (ImageView)view
                        .findViewById(R.id.talk_item_for_assistant_content_for_audio_warning);

                view.setTag(audioHolder);
            } else {
                audioHolder = (AudioHolder)view.getTag();
            }

            // bindAudioState resets the indicators and the width, then applies the item's audio
            // state.
            bindAudioState(audioHolder, detail);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickAudioType");
                    // The handler learns about playback only after the download finishes and the
                    // file exists.
                    downloadAudio(detail.getContentDetail().getContent(), detail);
                }

            });
        } else if ("image".equals(detail.getContentDetail().getType())) {
            ImageHolder imageHolder = null;
            if (view == null || !(view.getTag() instanceof ImageHolder)) {
                imageHolder = new ImageHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.view_talk_assistant_item_for_image, null);
                imageHolder.bubbleLayout = (TalkBubbleLayout)view
                        .findViewById(R.id.talk_item_for_assistant_content);
                imageHolder.imageView = (WebImageView)view
                        .findViewById(R.id.talk_item_for_assistant_image);
                view.setTag(imageHolder);
            } else {
                imageHolder = (ImageHolder)view.getTag();
            }
            imageHolder.imageView.setScaleType(ScaleType.CENTER_CROP);
            imageHolder.imageView.setDefaultResourceId(R.drawable.default_image);
            // The content string is the image path; resolveMediaUrl turns it into the URL to load.
            imageHolder.imageView.loadImage(NetworkConfig.resolveMediaUrl(detail.getContentDetail().getContent()), context
                    .getApplicationContext());

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickImageType");
                }
            });
        } else if ("sport_length".equals(detail.getContentDetail().getType())) { // 有氧运动排行卡片显示
            SportLengthHolder holderSportLength = null;
            if (view == null || !(view.getTag() instanceof SportLengthHolder)) {
                holderSportLength = new SportLengthHolder();

                view = LayoutInflater.from(context)
                        .inflate(R.layout.view_talk_assistant_item_for_sport_length, null);
                holderSportLength.sportLengthView = (SportLengthView)view.findViewById(R.id.sport_length);
                view.setTag(holderSportLength);
            } else {
                holderSportLength = (SportLengthHolder)view.getTag();
            }
            SportLengthView sportLengthView = holderSportLength.sportLengthView;
            sportLengthView.setTitle(detail.getContentDetail().getTitle());
            // Skipped when toSportLengthKvs returns null for a missing or empty list.
            if (toSportLengthKvs(detail.getContentDetail().getSportLengths()) != null
                    && toSportLengthKvs(detail.getContentDetail().getSportLengths()).size() > 0) {
                sportLengthView.setData(toSportLengthKvs(detail.getContentDetail().getSportLengths()));
            }
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickSportRankingType");
                }
            });
        } else if ("walk_length".equals(detail.getContentDetail().getType()) || "run_length".equals(detail.getContentDetail().getType())) {
            WalkLengthHolder holderLength = null;
            if (view == null || !(view.getTag() instanceof WalkLengthHolder)) {
                holderLength = new WalkLengthHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.view_talk_assistant_item_for_walk_length, null);
                holderLength.timeView = (TextView)view.findViewById(R.id.walk_length_view_time);
                holderLength.labelView = (TextView)view.findViewById(R.id.walk_length_view_text);
                holderLength.beginEndTimeView = (TextView)view
                        .findViewById(R.id.walk_length_view_begin_and_end_time);
                holderLength.circleView = (ImageView)view.findViewById(R.id.walk_length_view_circle);
                holderLength.pointView = (ImageView)view.findViewById(R.id.walk_length_view_point);
                holderLength.bottomHorizontalView = view
                        .findViewById(R.id.walk_length_view_bottom_horizontal);
                holderLength.bottomVerticalView = view.findViewById(R.id.walk_length_view_bottom_vertical);
                view.setTag(holderLength);
            } else {
                holderLength = (WalkLengthHolder)view.getTag();
            }
            // Any type other than "run_length" that reaches this branch, which means
            // "walk_length", takes the blue walk styling.
            if ("run_length".equals(detail.getContentDetail().getType())) {
                holderLength.bottomHorizontalView.setBackgroundResource(R.color.assistant_home_red);
                holderLength.bottomVerticalView.setBackgroundResource(R.color.assistant_home_red);
                holderLength.circleView.setBackgroundResource(R.drawable.view_run_length_bg);
                holderLength.pointView.setBackgroundResource(R.drawable.view_run_length_point);
                holderLength.labelView.setText("\u8dd1\u6b65");
                holderLength.timeView.setText(detail.getContentDetail().getSportMinutes() + "\u5206\u949f");
            } else {
                holderLength.bottomHorizontalView.setBackgroundResource(R.color.assistant_home_blue);
                holderLength.bottomVerticalView.setBackgroundResource(R.color.assistant_home_blue);
                holderLength.circleView.setBackgroundResource(R.drawable.view_walk_length_bg);
                holderLength.pointView.setBackgroundResource(R.drawable.view_walk_length_point);
                holderLength.labelView.setText("\u8d70\u8def");
                holderLength.timeView.setText(detail.getContentDetail().getSportMinutes() + "\u5206\u949f");
            }
            // The start time goes through formatSleepTime, followed by a fixed suffix.
            holderLength.beginEndTimeView.setText(formatSleepTime(detail.getContentDetail().getSportStartTime()) + "\u5f00\u59cb");
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    UMengUtils.recordEvent("AssistantClickTrajectoryType");
                }
            });
        } else {
            TextHolder holder = null;
            if (view == null || !(view.getTag() instanceof TextHolder)) {
                holder = new TextHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_talk_assistant_item_for_text,
                        null);
                holder.bubbleLayout = (TalkBubbleLayout)view
                        .findViewById(R.id.talk_item_for_assistant_content);
                holder.textView = (TextView)view.findViewById(R.id.talk_item_for_assistant_content_text);
                view.setTag(holder);
            } else {
                holder = (TextHolder)view.getTag();
            }
            // Raw content for content types that none of the branches above recognize.
            holder.textView.setText(detail.getContentDetail().getContent());
        }
        return view;
    }

    /**
     * Fills a user bubble with the content as received. Any non-null convertView is cast to
     * TextHolder, so callers must pass only views this method or a user branch built; a view of
     * another kind throws ClassCastException.
     */
    private View bindUserView(final Context context, View convertView, final TalkDetail detail) {
        View view = convertView;
        TextHolder holder = null;
        if (view == null) {
            holder = new TextHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_talk_user_item, null);
            holder.bubbleLayout = (TalkBubbleLayout)view.findViewById(R.id.talk_item_for_user_content);
            holder.textView = (TextView)view.findViewById(R.id.talk_item_for_user_content_text);
            view.setTag(holder);
        } else {
            holder = (TextHolder)view.getTag();
        }
        holder.textView.setText(detail.getContentDetail().getContent());
        return view;
    }

    /**
     * Replaces full-width punctuation and characters with their half-width forms.
     */
    private static String handleStr(String str) {
        // A null str throws NullPointerException at the first contains check; an empty string
        // comes back empty.
        String s = str;
        // replaceAll treats its first argument as a regular expression, but these single
        // characters are not metacharacters and match literally. replace is used for the comma and
        // full stop with the same effect.
        if (s.contains("\u3010"))
            s = s.replaceAll("\u3010", "[");
        if (s.contains("\u3011"))
            s = s.replaceAll("\u3011", "]");
        if (s.contains("\uff01"))
            s = s.replaceAll("\uff01", "!");
        if (s.contains("\uff0c"))
            s = s.replace("\uff0c", ",");
        if (s.contains("\u3002"))
            s = s.replace("\u3002", ".");
        // Either white corner bracket is removed entirely.
        if (s.contains("\u300e") || s.contains("\u300f"))
            s = Pattern.compile("[\u300e\u300f]").matcher(s).replaceAll("");
        // Trimming before the loop means an ideographic space at either end is kept and then
        // converted to an ordinary space.
        s = s.trim();
        char c[] = s.toCharArray();
        // Shifts full-width forms into ASCII: U+FF1F (65311) minus 65248 gives 63, '?'. U+3000 is
        // handled separately because it lies outside that range.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char)(c[i] - 65248);
            }
        }
        s = new String(c);
        return s;
    }

    /**
     * Performs handleStr's punctuation replacements and trim but skips the character loop, so
     * full-width letters, digits and ideographic spaces remain. PatternSyntaxException is
     * unchecked, so the throws clause obliges no caller to catch it.
     */
    private static String normalizeText(String s) throws PatternSyntaxException {
        if (s.contains("\u3010"))
            s = s.replaceAll("\u3010", "[");
        if (s.contains("\u3011"))
            s = s.replaceAll("\u3011", "]");
        if (s.contains("\uff01"))
            s = s.replaceAll("\uff01", "!");
        if (s.contains("\uff0c"))
            s = s.replace("\uff0c", ",");
        if (s.contains("\u3002"))
            s = s.replace("\u3002", ".");
        if (s.contains("\u300e") || s.contains("\u300f"))
            s = Pattern.compile("[\u300e\u300f]").matcher(s).replaceAll("");
        s = s.trim();
        return s;
    }

    /**
     * Looks up the local copy of fileName and returns the duration AssistantAudioLoader reports
     * for it, which callers display as seconds. When no local file exists, the loader is not
     * touched and -1 comes back. release follows each read, and since rows are bound by ListView
     * this runs on the UI thread.
     */
    static int getAudioDuration(String fileName) {
        String localPath = AssistantAudioLoader.getLocalPath(fileName);
        int second = -1;
        if (new File(localPath).exists()) {
            second = AssistantAudioLoader.getDuration(localPath);
            AssistantAudioLoader.release();
        }
        return second;
    }

    /**
     * Downloads the resolved audio URL into the loader's local path for fileName. In the
     * completion callback it asks for playback only if that path now exists, so a download that
     * leaves no file sends nothing. The TalkDetail travels with the message as its object.
     */
    private void downloadAudio(final String fileName, final TalkDetail detail) {
        final String localPath = AssistantAudioLoader.getLocalPath(fileName);
        AssistantAudioLoader.getInstance(activity.getApplicationContext())
                .download(NetworkConfig.resolveMediaUrl(fileName), localPath,
                        new AssistantAudioLoader.OnDownloadListener() {

                            @Override
                            public void onDownloaded() {
                                // localPath is computed once before the download and captured by
                                // the listener, so the existence check and the message refer to
                                // the same path.
                                if (new File(localPath).exists()) {
                                    sendAudioMessage(localPath, detail);
                                }
                            }
                        });
    }

    /**
     * Shared form of the audio branch in getView. It hides the three indicators and caps the
     * bubble at 75 dp, then shows the spinner for state 1, the voice icon with duration and a
     * length-based width for state 2, or the warning for state 3. State 0 and any other value show
     * no indicator.
     */
    private void bindAudioState(AudioHolder audioHolder, TalkDetail detail) {
        audioHolder.secondView.setVisibility(View.GONE);
        audioHolder.loadingView.setVisibility(View.GONE);
        audioHolder.warningView.setVisibility(View.GONE);

        audioHolder.bubbleLayout.setMaxWidth(DeviceUtility.dpToPx(activity.getApplicationContext(),
                75.0F));
        if (detail.getContentDetail().getAudioState() == 0) {

        } else if (detail.getContentDetail().getAudioState() == 1) {
            audioHolder.loadingView.setVisibility(View.VISIBLE);
        } else if (detail.getContentDetail().getAudioState() == 2) {
            if (detail.getContentDetail().isAudioPlaying() && detail.getContentDetail().getPlayPosition() > 0) {
                audioHolder.voiceView.setImageResource(R.drawable.voice_anim_left_gray);
                ((AnimationDrawable)audioHolder.voiceView.getDrawable()).start();
            } else {
                audioHolder.voiceView.setImageResource(R.drawable.voice_left_3_gray);
            }
            // For a 4 second clip the label shows 4'' and the cap becomes 4 * 5 + 70 = 90 dp.
            final int second = getAudioDuration(detail.getContentDetail().getContent());
            audioHolder.secondView.setVisibility(View.VISIBLE);
            audioHolder.secondView.setText(second + "''");
            audioHolder.bubbleLayout.setMaxWidth(DeviceUtility.dpToPx(activity
                    .getApplicationContext(), second * 5 + 70));
            android.view.ViewGroup.LayoutParams lp = audioHolder.bubbleLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            audioHolder.bubbleLayout.setLayoutParams(lp);
        } else if (detail.getContentDetail().getAudioState() == 3) {
            audioHolder.warningView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The receiving handler must use what = AssistantHomeFragment.MSG_PLAY_VOICE, read the local
     * path under FILE_NAME_KEY, and take the TalkDetail from obj.
     */
    void sendAudioMessage(String fileName, TalkDetail detail) {
        // Message.obtain takes a Message from the global pool. Once sendMessage queues it, it
        // belongs to the queue and must not be changed.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        // The local path goes into the data Bundle under FILE_NAME_KEY.
        data.putString(FILE_NAME_KEY, fileName);
        msg.setData(data);
        msg.obj = detail;
        msg.what = AssistantHomeFragment.MSG_PLAY_VOICE;
        // sendMessage returns false when the target looper is exiting. That result is ignored, so
        // such a request is lost without notice.
        handler.sendMessage(msg);
    }

    /**
     * Splits whole minutes into hours and remainder: 135 gives 2 hours 15 minutes, 60 gives 1 hour
     * 0 minutes, and anything under 60, such as 45, gives 0 hours 45 minutes. A null input gives
     * the unknown text.
     */
    private static String formatSleepDuration(Integer sleepDuration) {
        return sleepDuration == null ? "未知" : sleepDuration
                / 60.0 >= 1.0 ? (int)(sleepDuration / 60.0) + "小时"
                + (int)(sleepDuration % 60.0) + "分钟" : "0小时" + (int)(sleepDuration % 60.0)
                + "分钟";
    }

    /**
     * Reduces a yy-MM-dd HH:mm:ss timestamp to HH:mm. Under the yy pattern a year of more than two
     * digits parses literally, so both two- and four-digit years are accepted. Null, empty or
     * unparseable input gives 00:00, and the parse error is only printed. The parser is lenient by
     * default, so out-of-range fields roll over instead of failing.
     */
    private static String formatSleepTime(String startTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String str = "00:00";
        try {
            Date date = null;
            if (startTime != null && startTime.length() > 0) {
                date = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(startTime);
                str = formatter.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Turns sport-length records into chart entries of name and whole length, in input order. Null
     * or empty input gives null rather than an empty list, which is why callers test for null, and
     * a non-numeric length throws NumberFormatException.
     */
    private static ArrayList<SportLengthView.KV> toSportLengthKvs(ArrayList<TalkContentDetail.SportLengthData> l) {
        ArrayList<SportLengthView.KV> kvs = null;
        if (l != null && l.size() > 0) {
            kvs = new ArrayList<SportLengthView.KV>();
            for (TalkContentDetail.SportLengthData d : l) {
                kvs.add(new SportLengthView.KV(d.name, (int)Double.parseDouble(d.length)));
            }
        }
        return kvs;
    }

    /**
     * Builds one histogram entry per weekly record in input order, labelled with the day of month
     * and holding the truncated step count. Returns null for null or empty input, and a
     * non-numeric step count throws.
     */
    private static ArrayList<HistogramView.KV> toWeeklyStepKvs(ArrayList<TalkContentDetail.WeeklyStepData> l) {
        ArrayList<HistogramView.KV> kvs = null;
        if (l != null && l.size() > 0) {
            kvs = new ArrayList<HistogramView.KV>();
            for (TalkContentDetail.WeeklyStepData w : l) {
                kvs.add(new HistogramView.KV(formatWeekDay(w), (int)Double.parseDouble(w.steps)));
            }
        }
        return kvs;
    }

    /**
     * Returns the two-digit day of month of a yy-MM-dd date. A null record, a missing or empty
     * date, or a parse failure all give the label "1", and the failure is only printed.
     */
    private static String formatWeekDay(TalkContentDetail.WeeklyStepData weekdata) {
        String str = "1";
        try {
            if (weekdata != null && weekdata.date != null && weekdata.date.length() > 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
                Date date = formatter.parse(weekdata.date);
                str = formatter2.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Always returns two labels, the axis start and end: the HH:mm time of the last element, then
     * that of the first. Null or empty input gives two empty strings, so the chart gets an array
     * of the same length either way.
     */
    private static String[] toDailyStepLabels(ArrayList<TalkContentDetail.DailyStepData> l) {
        if (l != null && l.size() > 0) {
            return new String[] {
                    formatTimeOfDay(l.get(l.size() - 1).time), formatTimeOfDay(l.get(0).time)
            };
        } else {
            return new String[] {
                    "", ""
            };
        }
    }

    /**
     * Expects a four-letter year pattern, unlike formatSleepTime. It returns an empty string, not
     * 00:00, when the input is null or fails to parse.
     */
    private static String formatTimeOfDay(String s) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            if (s != null) {
                date = formatter.parse(s);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
        return date == null ? "" : formatter2.format(date);
    }

    /**
     * Builds chart points in reverse list order and labels only the point from index 0, using its
     * raw step string plus a unit suffix. For steps "300", "200", "100" the points are 100, 200,
     * 300, and only 300 is labelled. Null or empty input gives null.
     */
    private static ArrayList<LineChartView.KV> toDailyStepKvs(ArrayList<TalkContentDetail.DailyStepData> l) {
        ArrayList<LineChartView.KV> kvs = null;
        if (l != null && l.size() > 0) {
            kvs = new ArrayList<LineChartView.KV>();
            for (int index = l.size() - 1; index >= 0; index--) {
                final TalkContentDetail.DailyStepData data = l.get(index);
                String displayValue = null;
                // The label keeps the raw string, so "300.5" is labelled as such while its value
                // is truncated to 300.
                if (index == 0) {
                    displayValue = data.steps + "步";
                }
                kvs.add(new LineChartView.KV(displayValue, (int)Double.parseDouble(data.steps)));
            }
        }
        return kvs;
    }

    /**
     * Maps a whole-number weather code to a background: 1 snow, 2 and 3 rain, 6 smog, anything
     * else sun.
     */
    private static int getWeatherBackground(int i) {
        switch (i) {
            case 1:
                return R.drawable.weather_bg_for_snow;
            case 2:
            case 3:
                return R.drawable.weather_bg_for_rain;
            case 6:
                return R.drawable.weather_bg_for_smog;
            default:
                return R.drawable.weather_bg_for_sun;
        }
    }

    /**
     * Maps a weather code to an icon drawable read through the activity's resources: 1 snow, 2
     * thundershower, 3 rain, 4 cloud, and 5 or anything else fine.
     */
    private Drawable getWeatherIcon(int i) {
        switch (i) {
            case 1:
                return this.activity.getResources().getDrawable(R.drawable.weather_type_snow);

            case 2:
                return this.activity.getResources().getDrawable(R.drawable.weather_type_thundershower);

            case 3:
                return this.activity.getResources().getDrawable(R.drawable.weather_type_rain);
            case 4:
                return this.activity.getResources().getDrawable(R.drawable.weather_type_cloud);
            case 5:
                return this.activity.getResources().getDrawable(R.drawable.weather_type_fine);
            default:
                return this.activity.getResources().getDrawable(R.drawable.weather_type_fine);
        }
    }

    /**
     * Formats the device's current date in the default time zone with a year-month-day pattern.
     */
    private static String formatToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    /**
     * Builds a shareable image of the assistant list and opens the share dialog through
     * homeFragment. The list container's drawing cache is combined with an off-screen footer
     * layout, compressed, and paired with a caption built from today's step count and, when user
     * info exists, calories. Exceptions thrown after the cache is built are printed and swallowed,
     * leaving no dialog. It touches views, so it must run on the UI thread.
     */
    public final void shareScreenshot() {
        // The container is found through the window's decor view. This lookup and
        // buildDrawingCache sit before the try block, so a missing view raises
        // NullPointerException to the caller.
        View view = this.activity.getWindow().getDecorView().findViewById(R.id.assistant_listview_container);
        view.buildDrawingCache();

        // getDrawingCache may return null, for example for a view of zero size; the method then
        // does nothing further.
        Bitmap screenShotBitmap = view.getDrawingCache();
        try {
            if (screenShotBitmap != null) {
                final String shareTitle;
                // The footer is inflated without a parent and never attached to a window.
                LinearLayout extraView = (LinearLayout)LayoutInflater.from(activity).inflate(
                        R.layout.view_screen_bottom, null);
                extraView.setOrientation(LinearLayout.VERTICAL);
                // Because it has no parent, the footer is measured by hand at exactly the screen
                // width with unbounded height, then laid out at its measured size; without this
                // its drawing cache would have no size.
                extraView.measure(
                        View.MeasureSpec.makeMeasureSpec(ResUtils.getScreenWidth(activity.getApplicationContext()),
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                extraView.layout(0, 0, extraView.getMeasuredWidth(), extraView.getMeasuredHeight());
                extraView.setDrawingCacheEnabled(true);
                Bitmap extraBitmap = extraView.getDrawingCache();

                Bitmap bitmap = null;
                if (extraBitmap == null && screenShotBitmap == null) {
                    bitmap = null;
                } else if (screenShotBitmap == null) {
                    bitmap = extraBitmap;
                } else {
                    // The merged bitmap has the screenshot's width and the summed height, with the
                    // capture at the top and the footer beneath. For example, a 1080 x 1600
                    // capture with a 200 pixel footer gives 1080 x 1800.
                    bitmap = Bitmap
                            .createBitmap(screenShotBitmap.getWidth(), extraBitmap.getHeight()
                                    + screenShotBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(screenShotBitmap, 0.0f, 0.0f, null);
                    canvas.drawBitmap(extraBitmap, 0.0f, screenShotBitmap.getHeight(), null);
                }

                bitmap = UIUtils.compressBitmap(bitmap);

                // destroyDrawingCache recycles the cached capture, so it has to come after the
                // canvas has copied it into the merged bitmap.
                view.destroyDrawingCache();

                // Calories are computed only when user info exists, and a result of zero falls
                // back to the steps-only caption. So 6000 steps with 240 kcal gives a caption with
                // both numbers, while 6000 steps without user info gives one with steps alone.
                int steps = StepCounterManager.getInstance().getTodaySteps();
                int cal = 0;
                if (UserInfoManager.hasUserInfo()) {
                    cal = UserInfoManager.calculateCalories(steps);
                }
                if (cal != 0) {
                    shareTitle = String.format("今天走了%d步，消耗了%d大卡热量", steps, cal);
                } else {
                    shareTitle = String.format("今天走了%d步", steps);
                }
                final GarsavioShareDialog shareDialog = new GarsavioShareDialog();
                shareDialog.setupFromActivity(activity);
                // Only the title and image are filled; the three middle content strings are empty.
                shareDialog.setShareContent(shareTitle, "", "", "", bitmap);
                // Shown through the fragment under the tag "MainPageShare".
                homeFragment.showDialog(shareDialog, "MainPageShare");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stacks two bitmaps vertically into one, drawing lower first and upper beneath it.
     */
    private static Bitmap mergeBitmaps(Bitmap upper, Bitmap lower) {
        Bitmap result = null;

        // Returns upper unchanged when lower is null. The width follows lower, so a wider upper is
        // cut off on the right.
        if (upper == null && lower == null) {
            result = null;
        } else if (lower == null) {
            result = upper;
        } else {
            // For example, lower 100 x 50 and upper 100 x 30 give 100 x 80, with upper drawn from
            // y = 50.
            result = Bitmap.createBitmap(lower.getWidth(), upper.getHeight() + lower.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(lower, 0, 0, null);
            canvas.drawBitmap(upper, 0, lower.getHeight(), null);
        }

        return result;
    }

    /**
     * Views of an audio bubble. The state logic makes at most one of loadingView, secondView and
     * warningView visible, and voiceView switches between the static and animated icon. As a
     * non-static inner class, each holder instance keeps a reference to the adapter.
     */
    public class AudioHolder {
        public TalkBubbleLayout bubbleLayout;
        public ProgressBar loadingView;
        public TextView secondView;
        public ImageView voiceView;
        public ImageView warningView;
    }

    /**
     * Views of the walk or run card; the two bottom bars, the circle and the point are restyled on
     * each bind according to the type.
     */
    public class WalkLengthHolder {
        public TextView beginEndTimeView;
        public View bottomHorizontalView;
        public View bottomVerticalView;
        public ImageView circleView;
        public TextView labelView;
        public ImageView pointView;
        public TextView timeView;
    }

    /**
     * Sport-length card holding a single chart view.
     */
    public class SportLengthHolder {
        public SportLengthView sportLengthView;
    }

    /**
     * Comparison card holding a single line chart.
     */
    public class ComparisonLineHolder {
        public LineChartView lineChartView;
    }

    /**
     * Image bubble; imageView loads the item's content path.
     */
    public class ImageHolder {
        public TalkBubbleLayout bubbleLayout;
        public WebImageView imageView;
    }

    /**
     * News card views; after creation the binders write only titleView, imageView and digestView.
     */
    public class NewsHolder {
        public TextView digestView;
        public WebImageView imageView;
        public TalkBubbleLayout bubbleLayout;
        public TextView titleView;
    }

    /**
     * Today's step card: arcView takes the scaled progress, and degreeTextView the percent as
     * received.
     */
    public class TodayStepHolder {
        public TextView caloriesView;
        public PedometerArcView arcView;
        public TextView degreeTextView;
        public TextView kilometersView;
        public TextView numberView;
        public TextView titleView;
    }

    /**
     * Weekly step card holding a single histogram.
     */
    public class WeeklyStepHolder {
        public HistogramView histogramView;
    }

    /**
     * Shared by sleep1 and sleep2 cards. durationView is filled only for the sleep2 layout, which
     * getView uses to tell the two apart.
     */
    public class SleepHolder {
        public TextView durationView;
        public TextView endTimeView;
        public TextView startTimeView;
    }

    /**
     * Used by assistant text rows, unknown-type fallbacks and user rows alike; after creation only
     * textView is written.
     */
    public class TextHolder {
        public TalkBubbleLayout bubbleLayout;
        public TextView textView;
    }

    /**
     * Weather card views; layout receives the code-dependent background and iconView the
     * code-dependent icon.
     */
    public class WeatherHolder {
        public TextView airQualityView;
        public TextView cityView;
        public TextView dateView;
        public TextView temperatureView;
        public TextView nameView;
        public TextView pollutionView;
        public ImageView iconView;
        public RelativeLayout layout;
    }

}
