package com.milenor.custombox.DB;

/**
 * A film's details, in the Xtream get_vod_info layout {"info":{...},"movie_data":{...}}. The app
 * attaches the item it asked for with setVodChan, which also names the film.
 */
public class MovieInfo {
    public Info info;
    public String movieName;
    /**
     * transient, so Gson neither reads nor writes it; it stays null until setVodChan.
     */
    public transient VodChan vodChan;

    public Info getInfo() {
        return info;
    }

    /**
     * vodChan must not be null, since its title is read at once.
     */
    public void setVodChan(VodChan vodChan) {
        this.vodChan = vodChan;
        this.movieName = vodChan.channelTitle;
    }

    public static class Info {
        public String movie_image;
        public String director;
        public String cast;
        public String releasedate;
        public String plot;

        public String getMovie_image() {
            return movie_image;
        }
    }
}
