/*
 * Shows a list of image URLs in a black full-screen ViewPager built in code, starting at a given
 * index; preview is the way in, passing the index and list as the position and urls extras. Each
 * page is a fresh ImageView loaded through Glide with fitCenter, and tapping any image finishes
 * the activity.
 */
package com.hmc.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** Full-screen pager over image URLs; a tap closes it. */
public class ImagePreviewActivity extends AppCompatActivity {

    public static void preview(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("urls", urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // A missing list yields an empty pager rather than a null count.
        if (urls == null) urls = new ArrayList<>();
        // A final copy, since the anonymous adapter captures it.
        final ArrayList<String> images = urls;
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setOnClickListener(v -> finish());
                Glide.with(iv).load(images.get(position)).fitCenter().into(iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages scrolled away are removed; the pager keeps only the current page and its
                // neighbours.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the index applies; ViewPager clamps it into the list's range.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
