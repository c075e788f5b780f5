/*
 * Feeds a RecyclerView of chat messages from a shared list of MessageVo and picks one of three row
 * kinds per item: a notice row, a left content row that shows the sender's avatar and name, and a
 * right content row that shows neither. getItemViewType maps each message's view type to a row
 * kind. onCreateViewHolder inflates the matching layout and wires click listeners once per holder.
 * onBindViewHolder fills the row and then builds the message body inside the row's container
 * through addViewToContainer. Sender names, avatars and unread counts come from the member map of
 * the static RoomActivity._RoomActivity when it is non-null, and grouping of avatars, names and
 * times reads neighbouring entries, so it depends on list order.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.ImageSaveActivity;
import com.activity.MainActivity;
import com.activity.R;
import com.activity.RoomActivity;
import com.activity.UserProfileActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fragment.ProfileFragment;
import com.vo.MessageVo;
import com.vo.MessageVoLeftContentHolder;
import com.vo.MessageVoNotifyHolder;
import com.vo.MessageVoRightContentHolder;
import com.vo.UserVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder; addViewToContainer
     * also receives the left or right value, which only changes text colours.
     */
    private static final int NOTIFY_TYPE = 0;
    private static final int LEFT_CONTENT_TYPE = 1;
    private static final int RIGHT_CONTENT_TYPE = 2;

    /**
     * Values for addViewToContainer's existed flag: EXISTED draws the real content and REMOVED
     * draws placeholder text or images; left rows pass REMOVED when the sender is not in the
     * room's member map.
     */
    private static final boolean EXISTED = true;
    private static final boolean REMOVED = false;

    /**
     * Layout resources inflated for the three row kinds, supplied by the caller.
     */
    private int notifyLayoutId = 0;
    private int leftContentLayoutId = 0;
    private int rightContentLayoutId = 0;

    /**
     * The caller's list is kept as given, not copied, so the caller must notify the adapter after
     * changing it; RecyclerView positions index straight into it.
     */
    private ArrayList<MessageVo> list = null;
    private Context context = null;

    public MessageAdapter(int notifyLayoutId, int leftContentLayoutId, int rightContentLayoutId, ArrayList<MessageVo> list, Context context) {
        this.notifyLayoutId = notifyLayoutId;
        this.leftContentLayoutId = leftContentLayoutId;
        this.rightContentLayoutId = rightContentLayoutId;
        this.list = list;
        this.context = context;
    }

    /**
     * Inflates with attachToRoot false so RecyclerView adds the view itself. Listeners are
     * attached here once per holder rather than on every bind, and they look up the message by
     * adapter position at click time. Any view type other than notice or left falls through to the
     * right layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NOTIFY_TYPE) {
            View view = LayoutInflater.from(context).inflate(notifyLayoutId, parent, false);
            MessageVoNotifyHolder messageVoNotifyHolder = new MessageVoNotifyHolder(view);
            setClickListeners(messageVoNotifyHolder);
            return messageVoNotifyHolder;
        } else if (viewType == LEFT_CONTENT_TYPE) {
            View view = LayoutInflater.from(context).inflate(leftContentLayoutId, parent, false);
            MessageVoLeftContentHolder messageVoLeftContentHolder = new MessageVoLeftContentHolder(view);
            setClickListeners(messageVoLeftContentHolder);
            return messageVoLeftContentHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(rightContentLayoutId, parent, false);
            MessageVoRightContentHolder messageVoRightContentHolder = new MessageVoRightContentHolder(view);
            setClickListeners(messageVoRightContentHolder);
            return messageVoRightContentHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MessageVoNotifyHolder) {

            MessageVoNotifyHolder messageVoNotifyHolder = (MessageVoNotifyHolder)holder;
            MessageVo messageVo = list.get(position);

            messageVoNotifyHolder.textView.setText(messageVo.getContent());

            // A message type of 0 hides the notice icon; any other type shows it.
            messageVoNotifyHolder.imageView.setVisibility((messageVo.getType() == 0)? View.GONE : View.VISIBLE);

        } else if (holder instanceof MessageVoLeftContentHolder) {

            MessageVoLeftContentHolder messageVoLeftContentHolder = (MessageVoLeftContentHolder)holder;
            MessageVo messageVo = list.get(position);

            UserVo userVo = null;
            // The room activity is reached through its static field, which can be null; the sender
            // is then treated as unknown.
            if (RoomActivity._RoomActivity != null) {
                userVo = RoomActivity._RoomActivity.getUidToUserVoMap().get(messageVo.getUid());
            }

            // Unknown sender: a tinted generic icon, empty name and unread count, and the body
            // drawn with REMOVED so placeholders replace the content.
            if (userVo == null) {
                messageVoLeftContentHolder.userImageView.setImageResource(R.drawable.ic_user);
                messageVoLeftContentHolder.userImageView.setImageTintList(ColorStateList.valueOf(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context)));

                messageVoLeftContentHolder.timestampTextView.setText(getTimeStr(messageVo.getTimestamp()));

                messageVoLeftContentHolder.userNameTextView.setText("");
                messageVoLeftContentHolder.notSeenCountTextView.setText("");

                addViewToContainer(messageVoLeftContentHolder.containerLayout, messageVo, LEFT_CONTENT_TYPE, REMOVED);
            } else {
                ProfileFragment.setProfileImage(messageVoLeftContentHolder.userImageView, userVo.getProfileUrl(), userVo.getGender(), context);

                messageVoLeftContentHolder.userNameTextView.setText(userVo.getUserName());
                messageVoLeftContentHolder.timestampTextView.setText(getTimeStr(messageVo.getTimestamp()));

                // Unread count is the room's member count minus the size of the seen-users map,
                // formatted by calcNotSeenCount.
                if (RoomActivity._RoomActivity != null) {
                    int userNum = RoomActivity._RoomActivity.getUidToUserVoMap().size();
                    String notSeenCountString = calcNotSeenCount(userNum, messageVo.getSeeUsers());
                    messageVoLeftContentHolder.notSeenCountTextView.setText(notSeenCountString);
                }

                addViewToContainer(messageVoLeftContentHolder.containerLayout, messageVo, LEFT_CONTENT_TYPE, EXISTED);
            }

            // Visibility of avatar, name and time is set last because it depends on the
            // neighbouring rows, and every path through simpleLeft sets all of it, so a recycled
            // holder is fully reset.
            simpleLeft(messageVoLeftContentHolder, position);

        } else if (holder instanceof  MessageVoRightContentHolder) {

            MessageVoRightContentHolder messageVoRightContentHolder = (MessageVoRightContentHolder)holder;
            MessageVo messageVo = list.get(position);

            messageVoRightContentHolder.timestampTextView.setText(getTimeStr(messageVo.getTimestamp()));

            if (RoomActivity._RoomActivity != null) {
                int userNum = RoomActivity._RoomActivity.getUidToUserVoMap().size();
                String notSeenCountString = calcNotSeenCount(userNum, messageVo.getSeeUsers());
                messageVoRightContentHolder.notSeenCountTextView.setText(notSeenCountString);
            }

            // Right rows always pass EXISTED, so their bodies are never replaced by placeholders.
            addViewToContainer(messageVoRightContentHolder.containerLayout, messageVo, RIGHT_CONTENT_TYPE, EXISTED);

            simpleRight(messageVoRightContentHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NOTIFY and LEFT_CONTENT are enum constants of the value from getViewType; every other
        // constant maps to the right row kind.
        switch (list.get(position).getViewType()) {
            case NOTIFY:
                return NOTIFY_TYPE;
            case LEFT_CONTENT:
                return LEFT_CONTENT_TYPE;
            default:
                return RIGHT_CONTENT_TYPE;
        }
    }

    /**
     * Groups consecutive rows of the same view type. The avatar and name grouping also compares
     * sender uid; the timestamp grouping compares only view type.
     */
    private void simpleLeft(MessageVoLeftContentHolder messageVoLeftContentHolder, int position) {

        // The first row skips grouping and shows its avatar, name and time.
        if (position == 0) {
            messageVoLeftContentHolder.userImageView.setVisibility(View.VISIBLE);
            messageVoLeftContentHolder.userNameTextView.setVisibility(View.VISIBLE);
            messageVoLeftContentHolder.timestampTextView.setVisibility(View.VISIBLE);
            return;
        }

        MessageVo messageVo = list.get(position);
        MessageVo prevMessageVo = list.get(position - 1);
        // Null for the last row, which then always shows its time.
        MessageVo nextMessageVo = (list.size() > position + 1)? list.get(position + 1) : null;

        // The avatar becomes INVISIBLE, so it still takes its space, while the name becomes GONE
        // and takes none. Example: three messages in a row from the same uid show avatar and name
        // only on the first.
        if (messageVo.getViewType() == prevMessageVo.getViewType() && Objects.equals(messageVo.getUid(), prevMessageVo.getUid())) {
            messageVoLeftContentHolder.userImageView.setVisibility(View.INVISIBLE);
            messageVoLeftContentHolder.userNameTextView.setVisibility(View.GONE);
        } else {
            messageVoLeftContentHolder.userImageView.setVisibility(View.VISIBLE);
            messageVoLeftContentHolder.userNameTextView.setVisibility(View.VISIBLE);
        }

        // The time is shown only on the last message of a run sharing the same formatted time: for
        // 3:05, 3:05 and 3:06 of one view type, the first hides its time and the second shows it.
        // Only view type is compared here, not sender, and only hour, minute and AM/PM, so equal
        // clock times on different days also match.
        if (nextMessageVo != null && messageVo.getViewType() == nextMessageVo.getViewType()) {
            if (Objects.equals(getTimeStr(messageVo.getTimestamp()), getTimeStr(nextMessageVo.getTimestamp()))) {
                messageVoLeftContentHolder.timestampTextView.setVisibility(View.GONE);
            } else {
                messageVoLeftContentHolder.timestampTextView.setVisibility(View.VISIBLE);
            }
        } else {
            messageVoLeftContentHolder.timestampTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same time grouping as simpleLeft for right rows, which have no avatar or name to group.
     */
    private void simpleRight(MessageVoRightContentHolder messageVoRightContentHolder, int position) {

        // The first row always shows its time, even if the next row has the same formatted time.
        if (position == 0) {
            messageVoRightContentHolder.timestampTextView.setVisibility(View.VISIBLE);
            return;
        }

        MessageVo messageVo = list.get(position);
        MessageVo nextMessageVo = (list.size() > position + 1)? list.get(position + 1) : null;

        if (nextMessageVo != null && messageVo.getViewType() == nextMessageVo.getViewType()) {
            if (Objects.equals(getTimeStr(messageVo.getTimestamp()), getTimeStr(nextMessageVo.getTimestamp()))) {
                messageVoRightContentHolder.timestampTextView.setVisibility(View.GONE);
            } else {
                messageVoRightContentHolder.timestampTextView.setVisibility(View.VISIBLE);
            }
        } else {
            messageVoRightContentHolder.timestampTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats AM/PM marker, hour of 1 to 12 and minutes in the default locale, e.g. 15:05 gives
     * "PM 3:05" in an English locale. The result is used both for display and for the equality
     * checks in simpleLeft and simpleRight, and a new formatter is built on each call.
     */
    private String getTimeStr(long timestamp) {
        return new SimpleDateFormat("aa h:mm").format(timestamp);
    }

    /**
     * Year, month and day separated by ". ", followed by the same time part as getTimeStr; passed
     * to ImageSaveActivity as the date extra.
     */
    private String getDate(long timestamp) {
        return new SimpleDateFormat("yyyy. MM. dd. aa h:mm").format(timestamp);
    }

    /**
     * Builds the body for one message and puts it into containerLayout: text for type 2, a single
     * image for type 3 and a grid of up to seven images for type 4. Any other type adds nothing
     * and leaves whatever the container already holds. existed chooses real content or
     * placeholders.
     */
    private void addViewToContainer(LinearLayout containerLayout, MessageVo messageVo, int leftOrRightType, boolean existed) {

        int type = messageVo.getType();

        // TEXT
        if (type == 2) {
            // Inflated with a null parent; layout params of the item's root are not applied by
            // inflate and the view gets its params when added to the container.
            View view = LayoutInflater.from(context).inflate(R.layout.activity_room_content_item_text, null);
            TextView textView = view.findViewById(R.id.room_content_item_text_view);

            if (existed == EXISTED) {
                textView.setText(messageVo.getContent());
                textView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, context));
            } else {
                textView.setText(R.string.private_message);
                textView.setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary, context));
            }

            // Right rows override the colours chosen above with a blue-tinted background and white
            // text, whatever existed is.
            if (leftOrRightType == RIGHT_CONTENT_TYPE) {
                textView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_ball)));
                textView.setTextColor(context.getResources().getColor(R.color.white));
            }

            // The container is emptied before adding, so a recycled holder shows only this
            // message's body.
            if (containerLayout.getChildCount() > 0) {
                containerLayout.removeAllViews();
            }
            containerLayout.addView(view);
        }

        // ---------------------------------------------------------------------------------------------------------

        // IMAGE
        else if (type == 3) {

            View view = LayoutInflater.from(context).inflate(R.layout.activity_room_content_item_image, null);
            ImageView imageView = view.findViewById(R.id.room_content_item_image_view);

            if (existed == EXISTED) {
                // Loads the content as an image URL, rounds corners with a 32-pixel radius, shows
                // dark grey while loading, requests a 1000 by 1000 target size and skips the fade
                // on rebinding.
                Glide
                    .with(context)
                    .load(messageVo.getContent())
                    .apply(new RequestOptions().transform(new RoundedCorners(32)))
                    .placeholder(R.color.dark_gray)
                    .override(1000, 1000)
                    .dontAnimate()
                    .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_round_image_100);
            }

            if (containerLayout.getChildCount() > 0) {
                containerLayout.removeAllViews();
            }
            containerLayout.addView(view);
        }

        // ---------------------------------------------------------------------------------------------------------

        // MULTI-IMAGE
        else if (type == 4) {

            View view = LayoutInflater.from(context).inflate(R.layout.activity_room_content_item_images, null);
            LinearLayout imageViewRootLayout = view.findViewById(R.id.activity_room_content_item_image_root_layout);

            String imageUrlStr = messageVo.getContent();

            // With no URL, the container is cleared and nothing is added.
            if (imageUrlStr == null || imageUrlStr.isEmpty()) {
                containerLayout.removeAllViews();
                return;
            }

            // Content is a comma-separated list of URLs; the limit -1 keeps empty entries, so
            // "a,,b" yields three slots with an empty middle one.
            String[] imageUrlArray = imageUrlStr.split(",", -1);

            // rows hold 3, 2 and 2 image slots
            imageViewRootLayout.setVisibility(View.VISIBLE);
            // All rows and slots start visible; the loops below then hide unused slots and rows
            // left with none.
            imageViewRootLayout.getChildAt(0).setVisibility(View.VISIBLE);
            imageViewRootLayout.getChildAt(1).setVisibility(View.VISIBLE);
            imageViewRootLayout.getChildAt(2).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(0)).getChildAt(0).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(1)).getChildAt(0).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(1)).getChildAt(1).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(2)).getChildAt(0).setVisibility(View.VISIBLE);
            ((LinearLayout)imageViewRootLayout.getChildAt(2)).getChildAt(1).setVisibility(View.VISIBLE);

            int i;
            // Fills at most seven slots in order; getPosition and getIndex turn the flat index
            // into row and slot, e.g. index 4 goes to row 1, slot 1 and index 6 to row 2, slot 1.
            // Each slot is a FrameLayout whose first child is the ImageView.
            for (i = 0; i < Math.min(imageUrlArray.length, 7); i++) {
                String imageUrl = imageUrlArray[i];
                int position = getPosition(i);
                int index = getIndex(i);
                FrameLayout frameLayout = (FrameLayout)((LinearLayout)imageViewRootLayout.getChildAt(position)).getChildAt(index);
                ImageView imageView = (ImageView)frameLayout.getChildAt(0);
                // For a removed message each used slot gets the placeholder icon and no load
                // starts.
                if (existed == REMOVED) {
                    imageView.setImageResource(R.drawable.ic_round_image_100);
                    continue;
                }
                Glide
                    .with(context)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.color.dark_gray)
                    .fallback(R.color.dark_gray)
                    .into(imageView);
            }

            // Continues from where the fill loop stopped and hides the rest, e.g. three URLs hide
            // slots 3 to 6, leaving row 0 full and rows 1 and 2 with no visible slot.
            for (; i < 7; i++) {
                int position = getPosition(i);
                int index = getIndex(i);
                (((LinearLayout)imageViewRootLayout.getChildAt(position)).getChildAt(index)).setVisibility(View.GONE);
            }

            // A row is hidden when none of its slots is visible, so in the three-URL case only the
            // top row takes space.
            for (i = 0; i < 3; i++) {
                LinearLayout linearLayout = (LinearLayout)imageViewRootLayout.getChildAt(i);

                boolean isVisible = false;
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    if (linearLayout.getChildAt(j).getVisibility() == View.VISIBLE) {
                        isVisible = true;
                        break;
                    }
                }

                if (isVisible) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            if (containerLayout.getChildCount() > 0) {
                containerLayout.removeAllViews();
            }
            containerLayout.addView(view);

            //-----------------------------------------------------------------------------------------------------

            for (i = 0; i < 7; i++) {
                int position = getPosition(i);
                int index = getIndex(i);
                final int selectIndex = i;
                (((LinearLayout)imageViewRootLayout.getChildAt(position)).getChildAt(index)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.d("Test", "i: " + selectIndex);

                        // Checked again at click time because the room activity field can be null
                        // by then; nothing opens when the sender is not in the member map.
                        if (RoomActivity._RoomActivity != null && messageVo.getType() == 4) {

                            UserVo userVo = RoomActivity._RoomActivity.getUidToUserVoMap().get(messageVo.getUid());
                            ArrayList<String> imageUrlArrayList = new ArrayList<>();

                            String[] imageUrlArray = messageVo.getContent().split(",", -1);
                            for (int i = 0; i < imageUrlArray.length; i++) {
                                imageUrlArrayList.add(imageUrlArray[i]);
                            }

                            if (userVo != null) {
                                launchImageSaveActivity(imageUrlArrayList, userVo.getUserName(), getDate(messageVo.getTimestamp()), selectIndex);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns members minus viewers as text, or "" when the result is zero or less; e.g. 5 members
     * and 3 map entries give "2", while 4 members and 4 or more entries give "".
     */
    private String calcNotSeenCount(int userNum, Map<String, Boolean> seeUsersMap) {
        int result = userNum - seeUsersMap.size();
        if (result <= 0) {
            return "";
        } else {
            return String.valueOf(result);
        }
    }

    /**
     * Listeners read the message through holder.getAdapterPosition() when clicked, so they follow
     * the holder as it is rebound to other positions. Tapping a row's background hides the soft
     * keyboard in each of the three row kinds.
     */
    private void setClickListeners(RecyclerView.ViewHolder holder) {

        if (holder instanceof MessageVoNotifyHolder) {
            ((MessageVoNotifyHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                }
            });

        } else if (holder instanceof MessageVoLeftContentHolder) {

            MessageVoLeftContentHolder messageVoLeftContentHolder = (MessageVoLeftContentHolder)holder;

            messageVoLeftContentHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only image and multi-image messages (type 3 or more) open ImageSaveActivity,
                    // starting at the first image; text messages do nothing here.
                    MessageVo messageVo = list.get(holder.getAdapterPosition());
                    // image or multi-image
                    if (RoomActivity._RoomActivity != null && messageVo.getType() >= 3) {

                        UserVo userVo = RoomActivity._RoomActivity.getUidToUserVoMap().get(messageVo.getUid());
                        ArrayList<String> imageUrlArrayList = new ArrayList<>();

                        String[] imageUrlArray = messageVo.getContent().split(",", -1);
                        for (int i = 0; i < imageUrlArray.length; i++) {
                            imageUrlArrayList.add(imageUrlArray[i]);
                        }

                        if (userVo != null) {
                            launchImageSaveActivity(imageUrlArrayList, userVo.getUserName(), getDate(messageVo.getTimestamp()), 0);
                        }
                    }
                }
            });

            messageVoLeftContentHolder.userImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageVo messageVo = list.get(holder.getAdapterPosition());
                    // Opens the sender's profile, passing the uid as the uid extra, only when that
                    // uid is a current key in the room's member map.
                    if (RoomActivity._RoomActivity != null && RoomActivity._RoomActivity.getUidToUserVoMap() != null && RoomActivity._RoomActivity.getUidToUserVoMap().containsKey(messageVo.getUid())) {
                        Intent intent = new Intent(context, UserProfileActivity.class);
                        intent.putExtra("uid", messageVo.getUid());
                        context.startActivity(intent);
                    }
                }
            });

            messageVoLeftContentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                }
            });

        } else if (holder instanceof MessageVoRightContentHolder) {

            MessageVoRightContentHolder messageVoRightContentHolder = (MessageVoRightContentHolder)holder;

            messageVoRightContentHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same image-viewer lookup as the left row's container click.
                    MessageVo messageVo = list.get(holder.getAdapterPosition());
                    // image or multi-image
                    if (RoomActivity._RoomActivity != null && messageVo.getType() >= 3) {

                        UserVo userVo = RoomActivity._RoomActivity.getUidToUserVoMap().get(messageVo.getUid());
                        ArrayList<String> imageUrlArrayList = new ArrayList<>();

                        String[] imageUrlArray = messageVo.getContent().split(",", -1);
                        for (int i = 0; i < imageUrlArray.length; i++) {
                            imageUrlArrayList.add(imageUrlArray[i]);
                        }

                        launchImageSaveActivity(imageUrlArrayList, userVo.getUserName(), getDate(messageVo.getTimestamp()), 0);
                    }
                }
            });

            messageVoRightContentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                }
            });
        }
    }

    /**
     * Starts ImageSaveActivity with the extras name, date, imageUrlList and index, where index
     * picks the image shown first.
     */
    private void launchImageSaveActivity(ArrayList<String> imageUrlArrayList, String name, String date, int selectIndex) {
        Intent intent = new Intent(context, ImageSaveActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("date", date);
        intent.putStringArrayListExtra("imageUrlList", imageUrlArrayList);
        intent.putExtra("index", selectIndex);
        context.startActivity(intent);
    }

    /**
     * Slot within its row for flat index i in the 3-2-2 grid: 0 to 2 give 0 to 2, 3 and 4 give 0
     * and 1, 5 and 6 give 0 and 1; meant for i from 0 to 6.
     */
    private int getIndex(int i) {
        if (i < 3) {
            return i;
        } else if (i < 5) {
            return i - 3;
        } else {
            return i - 5;
        }
    }

    /**
     * Grid row for flat index i: 0 for 0 to 2, 1 for 3 and 4, 2 for 5 and 6.
     */
    private int getPosition(int i) {
        if (i < 3) {
            return 0;
        } else if (i < 5) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Hides the soft keyboard using the tapped view's window token; the flags value 0 adds no
     * extra conditions.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gender 0 and 1 map to their own icons and any other value to the generic user icon.
     */
    private int getRoomDrawableId(int gender) {
        switch (gender) {
            case 0:
                return R.drawable.ic_man;
            case 1:
                return R.drawable.ic_woman;
            default:
                return R.drawable.ic_user;
        }
    }
}
