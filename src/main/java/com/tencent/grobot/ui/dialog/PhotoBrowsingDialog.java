/*
 * Shows a list of pictures full screen in a swipeable pager, with one dot per picture and a button
 * that hands the shown picture to FileUtils to save. setImagesAndShow copies the list into images,
 * refreshes the adapter, moves to the requested page, rebuilds the dots and shows the dialog. The
 * adapter makes one PhotoView per page, and setPrimaryItem keeps currentView on the page the pager
 * treats as current, which is what the save button reads. Page changes pass through onPageSelected
 * into updateIndicator, which keeps curPosition in step.
 */
package com.tencent.grobot.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.grobot.R;
import com.tencent.grobot.common.FileUtils;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.BaseNode.PicStyleElement;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.dialog.photoview.OnOutsidePhotoTapListener;
import com.tencent.grobot.ui.dialog.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowsingDialog extends SafeDialog implements View.OnClickListener
{
    private PhotoViewPager photoViewPager;
    private PhotoAdapter photoAdapter;
    /**
     * This initializer runs after SafeDialog's constructor has already called initData, so it
     * replaces the list made there; the adapter reads the field on every call and so works on this
     * one.
     */
    private ArrayList<PicStyleElement> images = new ArrayList<PicStyleElement>();
    private View saveBtn;
    /**
     * Index of the shown page; updateIndicator and the save button both read it.
     */
    private int curPosition = 0;
    private int oldPosition = 0;

    private PhotoView currentView;
    private LinearLayout indicatorLayout;

    public PhotoBrowsingDialog(Context context)
	{
		super(context);
	}

    /**
     * Rebuilds the dot row from scratch: one 6dp ImageView per picture, 15dp apart, with the dot
     * at the pager's current item drawn as indicator_normal and every other dot as
     * indicator_focus.
     */
    private void initIndicate()
    {
        if(images != null && images.size() > 0)
        {
            indicatorLayout.removeAllViews();//移除之前所有的子view
            for (int i = 0; i < images.size(); i++)
            {
                //添加到引布局中
                ImageView imageView = new ImageView(context);
                //将点间距拉开
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 6), ViewUtils.dip2px(context, 6));
                //设置指引默认间距
                if (i != 0)
                    params.leftMargin = ViewUtils.dip2px(context, 15);

                imageView.setLayoutParams(params);
                //设置imageView显示的方式
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                //imageView默认显示的图片
                imageView.setImageResource((i == photoViewPager.getCurrentItem()) ? R.drawable.indicator_normal : R.drawable.indicator_focus);
                indicatorLayout.addView(imageView);
            }
        }
    }

    /**
     * Moves the mark from the previous dot to the new one: after a swipe from page 0 to page 2,
     * oldPosition becomes 0 and curPosition 2, dot 0 gets indicator_focus and dot 2 gets
     * indicator_normal.
     */
    private void updateIndicator(int position)
    {
        oldPosition = curPosition;
        curPosition = position;

        View oldView = indicatorLayout.getChildAt(oldPosition);
        View curView = indicatorLayout.getChildAt(curPosition);

        // getChildAt gives null for an index with no dot; then no dot changes, though curPosition
        // has already moved.
        if (oldView == null || curView == null)
            return;

        ImageView oldIndicator = (ImageView)oldView;
        ImageView curIndicator = (ImageView)curView;

        oldIndicator.setImageResource(R.drawable.indicator_focus);
        curIndicator.setImageResource(R.drawable.indicator_normal);

    }

	@Override
	protected void initData()
	{
        // SafeDialog calls initView before this, so photoViewPager and saveBtn already exist when
        // the adapter and listeners are attached below.
        setFullScreen(true);
        images = new ArrayList<PicStyleElement>();
        photoAdapter = new PhotoAdapter();
        photoViewPager.setAdapter(photoAdapter);
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {}

            // Only a position inside the list moves the dot, which keeps updateIndicator within
            // the picture count.
            @Override
            public void onPageSelected(int position)
            {
                //下标的改变
                if(position < images.size())
                    updateIndicator(position);

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        saveBtn.setOnClickListener(this);
	}

	@Override
	protected void initView()
	{
        setFullScreen(true);
        Window window = getWindow();
        window.setContentView(R.layout.dialog_photo_browsing);
        window.setBackgroundDrawableResource(R.drawable.dialog_full_bg);
        photoViewPager = (PhotoViewPager)window.findViewById(R.id.photoBrowsing);
        saveBtn = window.findViewById(R.id.savePhoto);
        indicatorLayout = (LinearLayout) window.findViewById(R.id.indicator);

	}

    /**
     * Without permission to write external storage, this only shows a hint and returns. Otherwise
     * it redraws the shown drawable into a new bitmap, passes it to FileUtils, and a toast reports
     * success or failure.
     */
    @Override
    public void onClick(View view)
    {
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ToastUtils.getInstance().showTextToast(context, context.getString(R.string.need_open_album_permission), Toast.LENGTH_SHORT);
            return;
        }
        // Stays false when no page is current, the page has no drawable yet or its element is
        // null, so each of those cases shows the failure toast.
        boolean result = false;
        if(curPosition < images.size() && currentView != null)
        {
            Drawable imageDrawable = currentView.getDrawable();
            if(imageDrawable != null)
            {
                // ARGB_8888 keeps transparency for drawables that are not opaque; opaque ones use
                // RGB_565, which takes two bytes per pixel instead of four.
                Bitmap bitmap = Bitmap.createBitmap(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(),
                        imageDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // A drawable paints inside its bounds, so the bounds are set to the whole bitmap
                // before drawing.
                imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
                imageDrawable.draw(canvas);
                PicStyleElement picStyleElement = images.get(curPosition);

                if(picStyleElement != null)
                {
                    String[] split = picStyleElement.imageUrl.split("/");
                    // The file name joins the last two path segments of the URL: for a/b/c.png it
                    // is bc.png.
                    String fileName = split[split.length - 2] + split[split.length - 1];
                    result = FileUtils.saveBitmapToCamera(context, bitmap, fileName, Bitmap.CompressFormat.JPEG);
                }
            }

        }

        int tip = result ? R.string.dialog_save_photo_suc : R.string.dialog_save_photo_fail;
        ToastUtils.getInstance().showTextToast(context, context.getString(tip), Toast.LENGTH_SHORT);
    }

    /**
     * A null or empty list does nothing at all, and the dialog is not shown.
     */
    public void setImagesAndShow(List<PicStyleElement> images, int position)
    {
        if (images != null && images.size() > 0)
        {
            // curPosition is set even when the position is out of range; in that case the pager is
            // not moved but the dialog still shows. The adapter is told of the new list either way.
            this.curPosition = position;
            this.images.clear();
            this.images.addAll(images);

            // photoViewPager is null when SafeDialog skipped initView; photoAdapter is then null
            // too, because initData was skipped as well.
            if(photoViewPager != null)
                photoAdapter.notifyDataSetChanged();
            if(photoViewPager != null && position < this.images.size())
            {
                photoViewPager.setCurrentItem(position);
            }


            // The dots are rebuilt after setCurrentItem, so initIndicate marks the page that is
            // now shown.
            if(indicatorLayout != null)
            {
                initIndicate();
            }

            // showCustomDialog only shows a dialog that is not already showing, so calling this on
            // an open dialog just swaps the pictures.
            showCustomDialog();
        }
    }


    class PhotoAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if(position < getCount())
            {
                PicStyleElement element = images.get(position);
                String url = element != null ? element.imageUrl : null;
                // Each page gets a new PhotoView, and a tap on the picture or outside it closes
                // the whole dialog.
                PhotoView photoView = new PhotoView(context);
                photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener()
                {
                    @Override
                    public void onOutsidePhotoTap(ImageView imageView)
                    {
                        dismissCustomDialog();
                    }
                });
                photoView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dismissCustomDialog();
                    }
                });
                ImageBridge.loadImage(context,url,-1,-1,-1,photoView);
                // The view itself serves as the page key, which is why isViewFromObject compares
                // by identity and destroyItem removes it directly.
                container.addView(photoView);
                return photoView;
            }
            return super.instantiateItem(container, position);
        }

        // Position none forces pages to be recreated on data change
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if(object instanceof View)
                container.removeView((View)object);
        }


        /**
         * The pager calls this with the page it treats as current, and that page becomes
         * currentView, the one the save button copies.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            if(object instanceof PhotoView)
                currentView = (PhotoView)object;
        }
    }
}
