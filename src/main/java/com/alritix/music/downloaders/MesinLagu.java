/*
 * Adapts KerjaHasil.dataparse to the result list: getCount and getView read that list on every
 * call, so rows change only after KerjaHasil calls notifyDataSetChanged. getView inflates cu_cell
 * for a new row and keeps its child views in a ViewHolderItem stored as the view's tag. On each
 * call it fills those views with one MesinKata's text, its formatted duration and size, and
 * circular artwork loaded by Picasso. The stream URL is written into a text view so that
 * KerjaHasil's row click can read it back.
 */
package com.alritix.music.downloaders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class MesinLagu extends BaseAdapter {
    private KerjaHasil main;

    MesinLagu(KerjaHasil main)
    {
        this.main = main;
    }
    @Override
    public int getCount() {
        return main.dataparse.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MesinKata, so callers must index dataparse
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on every call but is replaced by the tagged one when a row view
        // is reused.
        ViewHolderItem holder = new ViewHolderItem();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) main.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cu_cell, null);
            holder.title = convertView.findViewById(R.id.name);
            holder.info = convertView.findViewById(R.id.like);
            holder.duration = convertView.findViewById(R.id.i1);
            holder.likes_count = convertView.findViewById(R.id.i2);
            holder.playback_count = convertView.findViewById(R.id.i3);
            holder.original_content_size = convertView.findViewById(R.id.i4);
            holder.artwork_url = convertView.findViewById(R.id.imgs);
            holder.stream_url = convertView.findViewById(R.id.code);
            holder.artwork = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }

        // duration and original_content_size must hold numeric text, or Long.parseLong and
        // Double.parseDouble throw here.
        long time = Long.parseLong(main.dataparse.get(position).duration);
        // The duration is a length in milliseconds, so format it without a time zone offset
        SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: 215000 ms formats as "03:35".
        String data = durationFormat.format(new Date(time));

        // Divides bytes by 1048576 (2^20). "##.##" keeps at most two decimals and drops trailing
        // zeros, so 3670016 gives "3.5" and 5242880 gives "5".
        double calculatedValue = Double.parseDouble(main.dataparse.get(position).original_content_size) / 1048576;
        String Mb =new DecimalFormat("##.##").format(calculatedValue);

        holder.title.setText(main.dataparse.get(position).title);
        holder.artwork_url.setText(main.dataparse.get(position).artwork_url);
        holder.stream_url.setText(main.dataparse.get(position).stream_url);
        holder.duration.setText("Duration: "+data);
        holder.likes_count.setText("Like : "+main.dataparse.get(position).likes_count);
        holder.playback_count.setText("Play : "+main.dataparse.get(position).playback_count);
        holder.original_content_size.setText("Size : "+Mb+" MB");

        // Picasso loads asynchronously, and a new request into a reused ImageView replaces the
        // earlier one for that view.
        Picasso.with(main).load(main.dataparse.get(position).artwork_url)
                .transform(new TransformCircle())
                .into(holder.artwork);

        return convertView;
    }

    /**
     * Caches a cu_cell row's child views so a reused row skips the findViewById lookups.
     */
    private static class ViewHolderItem {
        TextView title;
        TextView duration;
        TextView likes_count;
        TextView playback_count;
        TextView original_content_size;
        TextView artwork_url;
        TextView stream_url;
        TextView info;
        ImageView artwork;
    }
}
