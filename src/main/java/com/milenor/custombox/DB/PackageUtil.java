/*
 * Copies the shared fields between the VOD row types so that one screen or grid can show another
 * type's items. Package, PackageSeries, PackageFilm and VodChannel trade id, name, logo, type and
 * the favourite flag. VodChan, Cat and VodChanIUD trade title, thumbnail, category and flag, and
 * an Xtream episode becomes a playable VodChan with a built stream URL. Each method builds new
 * objects and copies fields one at a time. Fields with no counterpart keep their defaults, null or
 * false.
 */
package com.milenor.custombox.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the VOD row types where one grid or screen shows another's items.
 */
public class PackageUtil {

    /**
     * Shared by the single-item and list converters; it sets only these five fields.
     */
    private static Package toPackage(Long id, String name, String logo, String type, boolean isFavorite) {
        Package pkg = new Package();
        pkg.id = id;
        pkg.name = name;
        pkg.logo = logo;
        pkg.type = type;
        pkg.isFavorite = isFavorite;
        return pkg;
    }

    /**
     * Makes one Package per series in input order, so an empty list gives an empty list; a null
     * list throws at the loop.
     */
    public static List<Package> seriesToPackages(List<PackageSeries> series) {
        List<Package> packages = new ArrayList<>();
        for (PackageSeries s : series) {
            packages.add(toPackage(s.id, s.name, s.logo, s.type, s.isFavorite));
        }
        return packages;
    }

    public static Package filmToPackage(PackageFilm film) {
        // PackageFilm's own flag is not read; the Package always starts as not favourite.
        return toPackage(film.id, film.name, film.logo, film.type, false);
    }

    /** Only id and isFavorite matter to DBManager.savePackageSeries. */
    public static PackageSeries packageToSeries(Package pkg) {
        PackageSeries series = new PackageSeries();
        series.id = pkg.id;
        series.name = pkg.name;
        series.logo = pkg.logo;
        series.type = pkg.type;
        series.isFavorite = pkg.isFavorite;
        return series;
    }

    public static Package vodChannelToPackage(VodChannel channel) {
        return toPackage(channel.id, channel.name, channel.logo, channel.type, channel.isFavorite);
    }

    public static List<VodChannel> changeToVodChannel(List<Package> packages) {
        List<VodChannel> channels = new ArrayList<>();
        for (Package pkg : packages) {
            // Only the five shared fields are set; ch, packageId, actors, date and desc stay null.
            VodChannel channel = new VodChannel();
            channel.id = pkg.id;
            channel.name = pkg.name;
            channel.logo = pkg.logo;
            channel.type = pkg.type;
            channel.isFavorite = pkg.isFavorite;
            channels.add(channel);
        }
        return channels;
    }

    /** The VodChan stands for a series, that is a Cat under 201. */
    public static Cat vodChanToCat(VodChan chan) {
        // The third argument is always 201L and the fifth always false, whatever chan holds.
        Cat cat = new Cat(chan.channelTitle, chan.catId, 201L, chan.isFavorite, false);
        cat.cover = chan.channelThumbnails;
        return cat;
    }

    public static List<VodChan> catsToVodChan(List<Cat> cats) {
        List<VodChan> chans = new ArrayList<>();
        for (Cat cat : cats) {
            VodChan chan = new VodChan();
            // channelId, channelUrl and type are left null.
            chan.catId = cat.categoryId;
            chan.channelTitle = cat.categoryName;
            chan.channelThumbnails = cat.cover;
            chan.isFavorite = cat.isFavorite;
            chans.add(chan);
        }
        return chans;
    }

    /** Turns an IUD/Xtream item into the VodChan that MovieInfo takes. */
    public static VodChan iudToVodChan(VodChanIUD iud) {
        VodChan chan = new VodChan();
        // channelUrl is not copied, so the returned VodChan has a null URL; series and sets also
        // stay null.
        chan.channelId = iud.channelId;
        chan.channelTitle = iud.channelTitle;
        chan.channelThumbnails = iud.channelThumbnails;
        chan.catId = iud.catId;
        chan.type = iud.channelType;
        chan.isFavorite = iud.isFavorite;
        return chan;
    }

    /** An Xtream episode as a playable VodChan: url/series/user/password/id.extension. */
    public static VodChan SeriesEntry2VodChan(SeriesEntry entry, LoginTypeEntry login) {
        VodChan chan = new VodChan();
        chan.channelId = entry.id;
        chan.channelTitle = entry.title;
        // String.valueOf takes its Object overload here, so a season of 2 becomes "2" and a null
        // season becomes the text "null".
        chan.series = String.valueOf(entry.season);
        chan.sets = entry.episodeNum;
        chan.type = "series";
        if (entry.info != null) {
            chan.channelThumbnails = entry.info.movie_image;
        }
        // With entry.id 42 and containerExtension "mkv", the URL is the login URL, then /series/,
        // the user name, the password and /42.mkv. A null id or extension is written as the text
        // null, and catId and isFavorite are left unset.
        chan.channelUrl = login.getUrl() + "/series/" + login.getUserName() + "/" + login.getUserPwd()
                + "/" + entry.id + "." + entry.containerExtension;
        return chan;
    }
}
