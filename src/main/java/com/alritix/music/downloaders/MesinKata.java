/*
 * Holds one search result's track fields, each as raw JSON text.
 */
package com.alritix.music.downloaders;

class MesinKata {
    String title;
    String artwork_url;
    String stream_url;
    String duration;
    String likes_count;
    String playback_count;
    String original_content_size;
}
