/*
 * Shows a row of cover candidates, each an ImagePiece bitmap loaded through Glide at a fixed
 * height, and marks one of them as selected. onCreateViewHolder inflates an item and
 * onBindViewHolder fills it through ViewHodler.bindHolder. It then gives the item a blue box
 * background when its position equals imagePieceSelected. A tap reports the position to the
 * FunctionListenner, stores it as the selection and rebinds every row, which moves the box. The
 * add methods append to the list that getItemCount reads, and only the NotifyChanged ones refresh
 * the view.
 */
package com.meldarel.prompt.ui.recycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meldarel.prompt.R;
import com.meldarel.prompt.utils.DisplayUtils;
import com.meldarel.prompt.utils.image.ImagePiece;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseCoverAdapter extends RecyclerView.Adapter {


    /**
     * The two-argument constructor replaces this with the caller's own list, so later add calls
     * also change the caller's list.
     */
    private List<ImagePiece> imagePieceList = new ArrayList<>();
    /**
     * Held weakly, and each inflate, resource lookup and Glide call reads it again through get().
     */
    private WeakReference<Context> mContext;
    private FunctionListenner onFunctionClickListener;

    /**
     * -1 matches no position, so no row shows the box until the first handled tap.
     */
    private int imagePieceSelected = -1;

    public ChooseCoverAdapter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public ChooseCoverAdapter(Context context, List<ImagePiece> imagePieceList) {
        mContext = new WeakReference<>(context);
        this.imagePieceList = imagePieceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(
                R.layout.recycle_cover_item_layout, parent, false);
        return new ViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHodler) {
            ViewHodler hodler = (ViewHodler) holder;
            hodler.bindHolder(imagePieceList.get(position));

            // Both branches set the background, so a recycled holder that showed the box for its
            // old position loses it here.
            if (imagePieceSelected == position) {
                Drawable drawable = mContext.get().getResources().getDrawable(R.drawable.blue_box_no_paddingbg);
                hodler.rlCover.setBackground(drawable);

            } else {
                hodler.rlCover.setBackground(null);
            }

            hodler.rlCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the tap is ignored completely and the selection does
                    // not move.
                    if (onFunctionClickListener != null) {
                        onFunctionClickListener.onSelectClcik(position);
                        imagePieceSelected = position;
                        // A full refresh rebinds every row, and that is what clears the box from
                        // the item selected before.
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return imagePieceList.size();
    }


    public void setOnFunctionClickListener(FunctionListenner onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    class ViewHodler extends RecyclerView.ViewHolder {

        @BindView(R.id.img_cover)
        ImageView imgCover;
        @BindView(R.id.rl_cover)
        RelativeLayout rlCover;

        /**
         * Kept so that the next bind of this recycled holder can cancel the load started for its
         * previous item.
         */
        private SimpleTarget<Bitmap> coverTarget;

        public ViewHodler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindHolder(final ImagePiece imagePiece) {


            int edge_insertion_marginright = DisplayUtils.dip2px(mContext.get(), 0F);
            int deviceWidth = DisplayUtils.getScreenWidth(mContext.get());
            // Available width is the screen width minus a margin converted from 0 dp.
            final int pic_max_width = deviceWidth - edge_insertion_marginright;

            // Clearing the earlier request first stops a slow load for the old item from landing
            // in this holder after it has been rebound.
            if (coverTarget != null) {
                Glide.with(mContext.get()).clear(coverTarget);
            }
            coverTarget = Glide.with(mContext.get())
                    .asBitmap()
                    .apply(new RequestOptions().error(R.mipmap.empty))
                    .load(imagePiece.bitmap)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();

                            final int pic_max_height = 180;
                            // Keeps the aspect ratio at a height of 180 px, and multiplies before
                            // dividing so integer division loses less. For example, a 400x300
                            // bitmap gives a width of 180*400/300 = 240.
                            imageWidth = pic_max_height * imageWidth / imageHeight;
                            imageHeight = pic_max_height;
                            // Example with pic_max_width 1080. A 3000x100 bitmap first gives width
                            // 5400, then scale 5400/1080 + 0.5 = 5.5, so the view ends up 981x32.
                            if (imageWidth > pic_max_width) {
                                // shrink both sides by the overflow ratio, rounded upward
                                float scale = (float) imageWidth / pic_max_width + 0.5F;
                                imageHeight = (int) (pic_max_height / scale);
                                imageWidth = (int) (imageWidth / scale);
                            }

                            // The cast only works while img_cover sits directly in a
                            // RelativeLayout. The computed size goes on the ImageView, not on the
                            // bitmap.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
                            layoutParams.width = imageWidth;
                            layoutParams.height = imageHeight;
                            imgCover.setLayoutParams(layoutParams);

                            imgCover.setImageBitmap(resource);
                        }

                    });

        }
    }

    /**
     * Receives the tapped position. The adapter updates its own highlight right after calling it.
     */
    public interface FunctionListenner {
        void onSelectClcik(int position);
    }

    //add
    public void add(ImagePiece imagePiece) {
        // Does not notify the RecyclerView, so the new item only appears after a later notify
        // call.
        imagePieceList.add(imagePiece);
    }

    //addAll
    public void addAll(List<ImagePiece> imagePieces) {
        imagePieceList.addAll(imagePieces);
    }

    //add
    public void addNotifyChanged(ImagePiece imagePiece) {
        imagePieceList.add(imagePiece);
        // Redraws every row, not only the appended one.
        notifyDataSetChanged();
    }

    //addAll
    public void addAllNotifyChanged(List<ImagePiece> imagePieces) {
        imagePieceList.addAll(imagePieces);
        // A single full refresh covers the whole batch, whatever its size.
        notifyDataSetChanged();
    }

}
