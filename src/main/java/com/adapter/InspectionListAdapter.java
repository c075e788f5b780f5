/*
 * Fills the main RecyclerView with a mixed list of InspectionVo rows and lets each row open the
 * test screen it stands for. Each row's view type comes from the item's own view-type enum and
 * picks one of four holder layouts. Click handlers are attached once per holder when it is
 * created, not on every bind. The header row hosts a three-page ViewPager2 that turns itself every
 * six seconds through one shared RxJava subscription. The static launchInspectionActivity and
 * setDesignView map a numeric kind to a target activity and to an icon and colour scheme.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.activity.CheckMbtiTestActivity;
import com.activity.EnneagramTestActivity;
import com.activity.HipoTestActivity;
import com.activity.HormoneTestActivity;
import com.activity.MainActivity;
import com.activity.MbtiTestActivity;
import com.activity.MbtiTestFourActivity;
import com.activity.MbtiTestThreeActivity;
import com.activity.MbtiTestTwoActivity;
import com.activity.MentalTestActivity;
import com.activity.NeedListActivity;
import com.activity.ObjectivityTestActivity;
import com.activity.R;
import com.activity.ReactionTestActivity;
import com.activity.RomanticMbtiTestActivity;
import com.fragment.MainFragment;
import com.vo.CopyrightHolder;
import com.vo.InspectionVo;
import com.vo.InspectionVoContentHolder;
import com.vo.InspectionVoHeaderHolder;
import com.vo.InspectionVoTitleHolder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InspectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static int HEADER_TYPE = 0;
    private static int CONTENT_TYPE = 1;
    private static int AD_TYPE= 2;
    private static int TITLE_TYPE = 3;
    private static int COPYRIGHT_TYPE=4;
    /**
     * Layout resource ids come from the caller, so this adapter does not fix which XML each row
     * type uses.
     */
    private int headerLayoutId,contentLayoutId;
    private int titleLayoutId,copyrightLayoutId;
    /**
     * Replaced each time a header holder is created, so it only ever refers to the most recent
     * header pager's adapter.
     */
    private MainHeaderAdapter mainHeaderAdapter;
    /**
     * The one pending auto-scroll timer for the whole adapter; starting a new timer always cancels
     * the one held here first.
     */
    private Subscription subscription;
    private Context context;
    /**
     * The caller's list is kept, not copied, so the adapter reflects changes the caller makes to
     * it once notified.
     */
    private ArrayList<InspectionVo> list;
    /**
     * Holds the caller's context and uses it both to inflate rows and to start activities and read
     * colours, so it must stay valid as long as the adapter is in use.
     */
    public InspectionListAdapter(int headerLayoutId,int contentLayoutId,int titleLayoutId,int copyrightLayoutId,ArrayList<InspectionVo> list, Context context){
        this.headerLayoutId=headerLayoutId;
        this.contentLayoutId=contentLayoutId;
        this.titleLayoutId=titleLayoutId;
        this.copyrightLayoutId=copyrightLayoutId;
        this.list=list;
        this.context=context;
    }
    /**
     * Inflates the layout for the requested type and wires its listeners right away. Because
     * listeners read the adapter position when clicked, they stay correct after the holder is
     * recycled to another row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int  viewType) {
        if (viewType == CONTENT_TYPE) {
            View view=LayoutInflater.from(context).inflate(contentLayoutId,parent,false);
            InspectionVoContentHolder holder=new InspectionVoContentHolder(view);
            setClickListeners(holder);
            return holder;
        } else if(viewType == HEADER_TYPE){
            View view=LayoutInflater.from(context).inflate(headerLayoutId,parent,false);
            InspectionVoHeaderHolder holder=new InspectionVoHeaderHolder(view);
            // The pager, indicator and auto-scroll are set up only here, once per header holder,
            // because onBindViewHolder never touches header rows.
            setPager(holder);
            setClickListeners(holder);
            return holder;
        }else if(viewType == TITLE_TYPE){
            View view=LayoutInflater.from(context).inflate(titleLayoutId,parent,false);
            InspectionVoTitleHolder holder=new InspectionVoTitleHolder(view);
            setClickListeners(holder);
            return holder;
        }else{
            View view=LayoutInflater.from(context).inflate(copyrightLayoutId,parent,false);
            CopyrightHolder holder=new CopyrightHolder(view);
            setClickListeners(holder);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof InspectionVoContentHolder){
            InspectionVoContentHolder iHolder=((InspectionVoContentHolder)holder);
            InspectionVo vo=list.get(position);

            iHolder.titleTextView.setText(vo.getTitle());
            iHolder.contentTextView.setText(vo.getContent());
            // Sets icon, icon tint and card background from the item's kind, and this must run on
            // every bind because the recycled view still shows the previous item's design.
            setDesignView(iHolder.imageView,iHolder.itemView,vo.getKind(),context);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (list.get(position).getViewType()){
            case HEADER:
                return HEADER_TYPE;
            case CONTENT:
                return CONTENT_TYPE;
            case AD:
                return AD_TYPE;
            case TITLE:
                return TITLE_TYPE;

            default :
                return COPYRIGHT_TYPE;
        }
    }

    private void setClickListeners(RecyclerView.ViewHolder holder){
        if(holder instanceof InspectionVoContentHolder){
            InspectionVoContentHolder iHolder= ((InspectionVoContentHolder)holder);
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at
                    // creation, so the holder launches whatever item it currently shows.
                    int position=iHolder.getAdapterPosition();
                    launchInspectionActivity(list.get(position).getKind(),context,-1,"");
                }
            });
            // The start label launches the same test as tapping anywhere on the row.
            iHolder.startTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=iHolder.getAdapterPosition();
                    launchInspectionActivity(list.get(position).getKind(),context,-1,"");
                }
            });
        }else if(holder instanceof InspectionVoHeaderHolder){
            InspectionVoHeaderHolder iHolder=((InspectionVoHeaderHolder)holder);
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visible page picks the test. Page 0 opens kind 0, page 1 opens kind 3,
                    // and any other page opens kind 6. The pager adapter is built with three
                    // pages, so this covers every page.
                    int currentItem=iHolder.viewPager.getCurrentItem();
                    Log.d("Test","currentItem: "+currentItem);
                    if(currentItem==0)
                        launchInspectionActivity(0,context,-1,"");
                    else if(currentItem==1)
                        launchInspectionActivity(3,context,-1,"");
                    else
                        launchInspectionActivity(6,context,-1,"");
                }
            });
        }else if(holder instanceof InspectionVoTitleHolder){
            InspectionVoTitleHolder iHolder=((InspectionVoTitleHolder)holder);
            // Each tab in the title row gets its own listener carrying its array index.
            for(int i=0;i<iHolder.textViewArr.length;i++){
                // Copied into a local per pass so each anonymous listener captures its own index
                // value, since Java lambdas and inner classes can only capture effectively final
                // locals.
                int index=i;
                iHolder.textViewArr[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restyles the tabs before telling the fragment, so the highlight changes
                        // even when no fragment instance is registered.
                        setDesignTitleTextView(iHolder.textViewArr,index);
                        // MainFragment exposes itself through a static field. When it is null the
                        // tab click only changes colours and the list stays as it was.
                        if(MainFragment._MainFragment!=null){
                            MainFragment._MainFragment.setTitleKind(index);
                            MainFragment._MainFragment.setAdapterList();
                        }
                    }
                });
            }
        }else if(holder instanceof CopyrightHolder){
            CopyrightHolder iHolder=((CopyrightHolder)holder);
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new intent is built on every click, and the stored adapter context is what
                    // starts it.
                    Intent intent=new Intent(context,NeedListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Starts the activity for a test kind with the caller's recentTime and result as extras. Kinds
     * 0 to 7 share the extras code at the end of the method, while 24, 25, 26 and the default
     * branch add extras and start the activity themselves, then return. Clicks in this adapter
     * always pass -1 and an empty result.
     */
    public static void launchInspectionActivity(int position,Context context,long recentTime,String result){
        Intent intent=null;
        switch (position){
            case 0:
                intent=new Intent(context, MbtiTestActivity.class);
                break;
            case 1:
                intent=new Intent(context, MbtiTestTwoActivity.class);
                break;
            case 2:
                intent=new Intent(context, MbtiTestThreeActivity.class);
                break;
            case 3:
                intent=new Intent(context, EnneagramTestActivity.class);
                break;
            case 4:
                intent=new Intent(context, MentalTestActivity.class);
                break;
            case 5:
                intent=new Intent(context, ReactionTestActivity.class);
                break;
            case 6:
                intent=new Intent(context, RomanticMbtiTestActivity.class);
                break;
            case 7:
                intent=new Intent(context, HipoTestActivity.class);
                break;
            // These three cases start their activity and return early, so the shared code after
            // the switch runs only for kinds 0 to 7.
            case 24:
                intent=new Intent(context, ObjectivityTestActivity.class);
                intent.putExtra("recentTime",recentTime);
                intent.putExtra("result",result);
                context.startActivity(intent);
                return;
            case 25:
                intent=new Intent(context, HormoneTestActivity.class);
                intent.putExtra("recentTime",recentTime);
                intent.putExtra("result",result);
                context.startActivity(intent);
                return;
            case 26:
                intent=new Intent(context, MbtiTestFourActivity.class);
                intent.putExtra("recentTime",recentTime);
                intent.putExtra("result",result);
                context.startActivity(intent);
                return;
            // Every other kind opens one shared screen and is told which variant to show. For
            // example, kind 10 gives getTestKind(10), which reads arr[2] and yields "entj", and
            // flag is set to 10. Only kinds 8 to 23 map into the array.
            default:
                intent=new Intent(context, CheckMbtiTestActivity.class);
                intent.putExtra("testKind",getTestKind(position));
                intent.putExtra("flag",position);
                intent.putExtra("recentTime",recentTime);
                intent.putExtra("result",result);
                context.startActivity(intent);
                return;

        }
        // Reached only by the cases that break, which are kinds 0 to 7, so each launched activity
        // still receives recentTime and result.
        intent.putExtra("recentTime",recentTime);
        intent.putExtra("result",result);
        context.startActivity(intent);
    }

    /**
     * Chooses the row's icon, icon tint and background tint for a kind from 0 to 26. Any other
     * kind matches no case and changes nothing, so the view keeps whatever it showed before.
     */
    public static void setDesignView(ImageView imageView, View itemView, int kind, Context context){
        switch (kind){
            case 0:
                imageView.setImageResource(R.drawable.doctor);
                // A null tint keeps the drawable's own colours. This is used for the illustrated
                // icons, while the single-colour icons below are tinted white.
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_ball)));
                break;
            case 1:
                imageView.setImageResource(R.drawable.doctor2);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.purple_200)));
                break;
            case 2:
                imageView.setImageResource(R.drawable.doctor3);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.purple_500)));
                break;
            case 3:
                imageView.setImageResource(R.drawable.doctor4);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_brain);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.black_333333)));
                break;
            case 5:
                imageView.setImageResource(R.drawable.reaction_test_icon);
                // This icon is tinted white to stand out on the dark yellow background, unlike the
                // other plain drawables.
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_yellow)));
                break;
            case 6:
                imageView.setImageResource(R.drawable.doctor5);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.pink)));
                break;
            case 7:
                imageView.setImageResource(R.drawable.doctor6);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green_ball)));
                break;
            case 8:
                // Kinds 8 to 23 use mipmap icons that are all tinted white, with the background
                // colour shared in groups of four: 8 to 11, 12 to 15, 16 to 19 and 20 to 23.
                imageView.setImageResource(R.mipmap.intj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.purple_200)));
                break;
            case 9:
                imageView.setImageResource(R.mipmap.intp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.purple_200)));
                break;
            case 10:
                imageView.setImageResource(R.mipmap.entj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.purple_200)));
                break;
            case 11:
                imageView.setImageResource(R.mipmap.entp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.purple_200)));
                break;
            case 12:
                imageView.setImageResource(R.mipmap.infj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_green)));
                break;
            case 13:
                imageView.setImageResource(R.mipmap.infp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_green)));
                break;
            case 14:
                imageView.setImageResource(R.mipmap.enfj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_green)));
                break;
            case 15:
                imageView.setImageResource(R.mipmap.enfp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_green)));
                break;
            case 16:
                imageView.setImageResource(R.mipmap.istj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                break;
            case 17:
                imageView.setImageResource(R.mipmap.isfj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                break;
            case 18:
                imageView.setImageResource(R.mipmap.estj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                break;
            case 19:
                imageView.setImageResource(R.mipmap.esfj);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_blue)));
                break;
            case 20:
                imageView.setImageResource(R.mipmap.istp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_yellow)));
                break;
            case 21:
                imageView.setImageResource(R.mipmap.isfp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_yellow)));
                break;
            case 22:
                imageView.setImageResource(R.mipmap.estp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_yellow)));
                break;
            case 23:
                imageView.setImageResource(R.mipmap.esfp);
                imageView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.white)));
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_yellow)));
                break;
            case 24:
                imageView.setImageResource(R.drawable.doctor7);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_ball)));
                break;
            case 25:
                imageView.setImageResource(R.drawable.doctor8);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_purple)));
                break;
            case 26:
                imageView.setImageResource(R.drawable.hormone_1);
                imageView.setImageTintList(null);
                itemView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.dark_purple)));
                break;
        }
    }

    /**
     * Turns a kind from 8 to 23 into the lowercase code passed as the testKind extra.
     */
    private static String getTestKind(int position){
        String[] arr={"intj","intp","entj","entp","infj","infp","enfj","enfp",
                "istj","isfj","estj","esfj","istp","isfp","estp","esfp"};

        // Kind 8 maps to index 0 and kind 23 to index 15, which is the last entry. Any kind
        // outside 8 to 23 indexes past the array and throws ArrayIndexOutOfBoundsException.
        return arr[position-8];
    }

    /**
     * Builds the header carousel by linking the pager, its indicator and the auto-scroll timer.
     * Callbacks keep the indicator in step and pause rotation while the user drags or while the
     * pager is off screen.
     */
    private void setPager(InspectionVoHeaderHolder holder){
        // The pager adapter is built from the activity's static instance rather than the adapter's
        // context, and its page count of 3 must match the indicator count and the modulus in
        // autoScrollStart.
        mainHeaderAdapter=new MainHeaderAdapter(MainActivity._MainActivity,3);
        holder.viewPager.setAdapter(mainHeaderAdapter);
        holder.circleIndicator.setViewPager(holder.viewPager);
        // Draws three dots with the first one selected, which matches the setCurrentItem(0) call
        // below.
        holder.circleIndicator.createIndicators(3,0);
        holder.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        holder.viewPager.setCurrentItem(0);
        // A limit of 3 keeps every page of the three-page carousel built, so swiping never has to
        // create one.
        holder.viewPager.setOffscreenPageLimit(3);

        // Starts the first timer at once. The attach listener below restarts it whenever the view
        // comes back on screen.
        autoScrollStart(holder.viewPager);

        // Detaching cancels the timer, so no tick fires for a pager that is not on screen.
        // Reattaching starts a fresh six-second wait.
        holder.viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                autoScrollStart(holder.viewPager);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoScrollStop();
            }
        });

        // Keeps the page indicator in step with the current page and hands auto-scroll control to
        // the user during a drag.
        holder.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // A zero pixel offset means the pager has come to rest exactly on a page, and that
                // page is then set as the current item.
                if(positionOffsetPixels==0){
                    holder.viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                holder.circleIndicator.animatePageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Because the timer fires only once, rotation keeps going only because reaching
                // IDLE, after a swipe or an automatic turn, schedules the next tick. Dragging
                // cancels the pending tick so the carousel does not turn under the user's finger.
                switch (state){
                    case ViewPager2.SCROLL_STATE_DRAGGING:
                        autoScrollStop();
                        break;
                    case ViewPager2.SCROLL_STATE_IDLE:
                        autoScrollStart(holder.viewPager);
                        break;
                }
            }
        });
    }

    /**
     * Cancels any pending tick before it schedules a new one, so only one timer is ever live even
     * though the attach and idle callbacks may both call this.
     */
    private void autoScrollStart(ViewPager2 viewPager){
        if(subscription!=null)
            subscription.unsubscribe();
        // Observable.timer emits once after six seconds. observeOn moves the page change onto the
        // main thread, which ViewPager2 requires.
        subscription= Observable.timer(6000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Advances one page and wraps around. From page 2 it goes to (2+1)%3 = 0,
                        // which brings the carousel back to the first page.
                        viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%3);
                    }
                });
    }

    /**
     * Cancels the pending tick, if one exists, and leaves the field set. A later autoScrollStart
     * replaces it.
     */
    private void autoScrollStop(){
        if(subscription!=null)
            subscription.unsubscribe();
    }

    /**
     * Marks the tapped tab as selected. Clearing all tabs first ensures the previously selected
     * tab loses its highlight.
     */
    private void setDesignTitleTextView(TextView[] arr,int position){
        clearDesignTitleTextView(arr);
        arr[position].setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSurface,context));
    }

    /**
     * Resets every tab to the unselected theme colour, which is read from the theme attribute
     * through the stored context.
     */
    private void clearDesignTitleTextView(TextView[] arr){
        for(int i=0;i<arr.length;i++){
            arr[i].setTextColor(MainActivity.getAttrColor(com.inspectionapplication.R.attr.colorOnSecondary,context));
        }
    }

}
