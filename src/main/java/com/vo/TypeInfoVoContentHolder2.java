/*
 * Caches the image and three text views of an info row for TypeInfoVo data, looked up once in the
 * constructor.
 */
package com.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.R;

public class TypeInfoVoContentHolder2 extends RecyclerView.ViewHolder{
    public ImageView imageView;
    public TextView typeNameTextView;
    public TextView shortInfoTextView;
    public TextView longInfoTextView;

    /**
     * Its lookups are identical to TypeInfoVoContentHolder's. The two classes differ only in their
     * type, which is what lets an adapter tell the two holder kinds apart.
     */
    public TypeInfoVoContentHolder2(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageView)itemView.findViewById(R.id.info_content_item_image_view);
        typeNameTextView = (TextView)itemView.findViewById(R.id.info_content_item_type_name_text_view);
        shortInfoTextView = (TextView)itemView.findViewById(R.id.info_content_item_short_text_view);
        longInfoTextView = (TextView)itemView.findViewById(R.id.info_content_item_long_text_view);
    }
}
