/*
 * Builds fixed in-memory lists of Movie entries, each with a title, a drawable resource id and a
 * media URL, without any network or storage access. Each of the three methods creates a fresh
 * ArrayList on every call and fills it in a set order, so callers may add, remove or reorder
 * entries without affecting later calls. Entries alternate between two drawables: odd-numbered
 * titles use the first and even-numbered titles the second. No state is shared between the methods
 * or kept in the object.
 */
package com.renrenix.player.model.entity;

import com.renrenix.player.R;

import java.util.ArrayList;

/**
 * Has no fields, so any instance can serve every method and instances are interchangeable.
 */
public class DataTemp {
    /**
     * Returns six entries titled Title 1 to Title 6. The first two URLs point at .m3u8 playlists
     * and the other four at .mp4 files, so whatever plays them must handle both formats.
     */
    public ArrayList<Movie> loadAutoTV() {
        ArrayList<Movie> listMovie = new ArrayList<>();
        Movie movie1 = new Movie();
        // setIdRes takes a compiled resource id from R, so a missing drawable fails the build
        // rather than at run time.
        movie1.setIdRes(R.drawable.temp_ic_img1);
        movie1.setTitle("Title 1");
        movie1.setUrl("http://live2.streaming.example:1935/live/smil:CNN.smil/playlist.m3u8");
        listMovie.add(movie1);
        Movie movie2 = new Movie();
        movie2.setIdRes(R.drawable.temp_ic_img2);
        movie2.setTitle("Title 2");
        movie2.setUrl("http://vsc.streaming.example:1935/mediacache/_definst_/smil:http/channel/auto_1960_bmw_r69s_1969_bmw_r75_5.smil/playlist.m3u8");
        listMovie.add(movie2);
        Movie movie3 = new Movie();
        movie3.setIdRes(R.drawable.temp_ic_img1);
        movie3.setTitle("Title 3");
        movie3.setUrl("http://cdn.streaming.example/media/channel/auto_1960_bmw_r69s_1969_bmw_r75_5_440.mp4");
        listMovie.add(movie3);
        Movie movie4 = new Movie();
        movie4.setIdRes(R.drawable.temp_ic_img2);
        movie4.setTitle("Title 4");
        movie4.setUrl("http://cdn.streaming.example/media/channel/auto_1930_bmw_r11_series_2_440.mp4");
        listMovie.add(movie4);
        // Title 5 reuses the same URL as Title 4, so the URL alone does not tell these two entries
        // apart; use the position or the title.
        Movie movie5 = new Movie();
        movie5.setIdRes(R.drawable.temp_ic_img1);
        movie5.setTitle("Title 5");
        movie5.setUrl("http://cdn.streaming.example/media/channel/auto_1930_bmw_r11_series_2_440.mp4");
        listMovie.add(movie5);
        Movie movie6 = new Movie();
        movie6.setIdRes(R.drawable.temp_ic_img2);
        movie6.setTitle("Title 6");
        movie6.setUrl("http://cdn.streaming.example/media/channel/auto_1923_bmw_r32_440.mp4");
        listMovie.add(movie6);


        // The returned list keeps insertion order, with Title 1 at index 0.
        return listMovie;
    }

    /**
     * Returns eleven entries, Title 1 to Title 11, which all share one .mp4 URL and differ only by
     * title and by the alternating drawable. Because the count is odd, the last entry, Title 11,
     * gets the first drawable.
     */
    public ArrayList<Movie> loadWorldcup() {
        ArrayList<Movie> listMovie = new ArrayList<>();

        // Keep the odd/even drawable pattern when adding a block: odd titles get temp_ic_img1 and
        // even ones get temp_ic_img2.
        Movie movie1 = new Movie();
        movie1.setIdRes(R.drawable.temp_ic_img1);
        movie1.setTitle("Title 1");
        movie1.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie1);
        Movie movie2 = new Movie();
        movie2.setIdRes(R.drawable.temp_ic_img2);
        movie2.setTitle("Title 2");
        movie2.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie2);
        Movie movie3 = new Movie();
        movie3.setIdRes(R.drawable.temp_ic_img1);
        movie3.setTitle("Title 3");
        movie3.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie3);
        Movie movie4 = new Movie();
        movie4.setIdRes(R.drawable.temp_ic_img2);
        movie4.setTitle("Title 4");
        movie4.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie4);
        Movie movie5 = new Movie();
        movie5.setIdRes(R.drawable.temp_ic_img1);
        movie5.setTitle("Title 5");
        movie5.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie5);
        Movie movie6 = new Movie();
        movie6.setIdRes(R.drawable.temp_ic_img2);
        movie6.setTitle("Title 6");
        movie6.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie6);
        Movie movie7 = new Movie();
        movie7.setIdRes(R.drawable.temp_ic_img1);
        movie7.setTitle("Title 7");
        movie7.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie7);
        Movie movie8 = new Movie();
        movie8.setIdRes(R.drawable.temp_ic_img2);
        movie8.setTitle("Title 8");
        movie8.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie8);
        Movie movie9 = new Movie();
        movie9.setIdRes(R.drawable.temp_ic_img1);
        movie9.setTitle("Title 9");
        movie9.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie9);
        Movie movie10 = new Movie();
        movie10.setIdRes(R.drawable.temp_ic_img2);
        movie10.setTitle("Title 10");
        movie10.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie10);
        Movie movie11 = new Movie();
        movie11.setIdRes(R.drawable.temp_ic_img1);
        movie11.setTitle("Title 11");
        movie11.setUrl("http://cdn.streaming.example/media/channel/football_juventus_vs_real_madrid_highlights_440.mp4");
        listMovie.add(movie11);
        // The list is built fully before returning; its size is 11, so an index of 11 or more
        // throws IndexOutOfBoundsException.
        return listMovie;
    }



    /**
     * Returns four .mp4 entries, Title 1 to Title 4, each with its own URL, in the same
     * alternating drawable pattern.
     */
    public ArrayList<Movie> load() {
        ArrayList<Movie> listMovie = new ArrayList<>();

        Movie movie1 = new Movie();
        movie1.setIdRes(R.drawable.temp_ic_img1);
        movie1.setTitle("Title 1");
        movie1.setUrl("http://cdn.streaming.example/media/m/cm_clip_440.mp4");
        listMovie.add(movie1);
        Movie movie2 = new Movie();
        movie2.setIdRes(R.drawable.temp_ic_img2);
        movie2.setTitle("Title 2");
        movie2.setUrl("http://cdn.streaming.example/media/m/spl400343_440.mp4");
        listMovie.add(movie2);
        Movie movie3 = new Movie();
        movie3.setIdRes(R.drawable.temp_ic_img1);
        movie3.setTitle("Title 3");
        movie3.setUrl("http://cdn.streaming.example/media/m/spl413095_440.mp4");
        listMovie.add(movie3);
        Movie movie4 = new Movie();
        movie4.setIdRes(R.drawable.temp_ic_img2);
        movie4.setTitle("Title 4");
        movie4.setUrl("http://cdn.streaming.example/media/m/spl413115_440.mp4");
        listMovie.add(movie4);
        return listMovie;
    }
}
