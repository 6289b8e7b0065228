/*
 * Persists app data as serialized Java objects in the app's private file storage, each under its
 * own file name, and also writes and reads a plain-text version file at an absolute path.
 * writeObject and readObject are the only storage path: every add or remove reads the whole stored
 * collection, changes it in memory and writes it all back, so calls on the same key must not
 * interleave. A missing file and a failed read are treated alike as "nothing stored", which
 * getters report as null. Most keys carry the storyboard-type prefix, so each storyboard type
 * keeps separate data.
 */
package com.ee.jaldatix.core.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.article.ArticleDTO;
import com.ee.jaldatix.core.dto.article.ArticleRemainingTimeDto;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileUtility
{
    /**
     * Format for per-category article caches; it has no storyboard-type prefix, so all storyboard
     * types share these files.
     */
    private static final String ARTICLE_BY_CATEGORY_RESPONSE = "ArticleByCategory_%s";
    /**
     * The prefix is evaluated once, when the class is initialized, so a later change of storyboard
     * type does not change these keys.
     */
    private static final String DOWNLOAD_MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_Download_Magazine";
    private static final String FAV_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_FAV";
    private static final String SB3_STORES = Core.getInstance().getCoreSetup().getStotryboardType() + "_Stores";
    private static final String REMAINING_TIME = Core.getInstance().getCoreSetup().getStotryboardType() + "_Remaining_Time";
    private static final String HISTORY_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_History";
    private static final String MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_Magazine";
    /**
     * Public, unlike the other keys, so the downloaded-magazines file name can be used outside
     * this class.
     */
    public static final String MAGAZINE_DOWNLOADED_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_magazine_downloaded";
    private static final String LOGGEDIN_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_LOGGEDIN_USER";
    private static final String FAVORITE_MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_FAVORITE_MAGAZINE";
    private static final String PINPOINT_MAGAZINE_TAG = Core.getInstance().getCoreSetup().getStotryboardType() + "_PINPOINT_MAGAZINE";

    /**
     * Method to write any object to given file path.
     * 
     * @param context
     * @param key
     *            : Key to store object.
     * @param object
     *            Object to be written.
     * @throws IOException
     */
    public static void writeObject(Context context, String key, Object object) throws IOException
    {
        // MODE_PRIVATE truncates any existing file, so each call replaces the whole stored object
        // rather than appending to it.
        FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(object);
        // reset clears the stream's table of already-written objects before the flush and close.
        oos.reset();
        oos.flush();
        oos.close();
        fos.close();
    }

    /**
     * Method for reading any object from given file path.
     * 
     * @param context
     * @param key
     *            Key to read stored object.
     * @return Object Returns object stored at this path.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object readObject(Context context, String key) throws IOException,
            ClassNotFoundException
    {
        // A key that was never written throws FileNotFoundException, an IOException, which callers
        // catch and treat as absent data.
        FileInputStream fis = context.openFileInput(key);
        // Closing the ObjectInputStream below also closes the underlying file stream.
        ObjectInputStream ois = new ObjectInputStream(fis);
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    /**
     * Takes an absolute path, not a Context key, so the file may live outside private storage; the
     * path must have a parent directory, since getParentFile is used before the try.
     */
    public static void writeVersionFile(String downloadPath, final Long magazineVersion)
    {
        BufferedWriter bw = null;

        File versionFile = new File(downloadPath);
        // Creates any missing parent directories; the result is not checked, and a failure shows
        // up when the file is created below.
        versionFile.getParentFile().mkdirs();

        try
        {

            versionFile.createNewFile();
            bw = new BufferedWriter(new FileWriter(versionFile));
            // Writes only the decimal digits with no newline, for example 12 becomes "12"; a null
            // version throws inside the try and is only printed.
            bw.write(magazineVersion.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // If the writer was never created, flush throws NullPointerException, which this empty
            // catch swallows.
            try
            {
                bw.flush();
                bw.close();
            } catch (Exception ef)
            {
            }
        }
    }

    /**
     * Returns the file's text with a newline after every line, including the last, and an empty
     * string if the file is missing or unreadable.
     */
    public static String readFromFile(File file)
    {

        StringBuilder text = new StringBuilder();

        try
        {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null)
            {
                // Each line is re-terminated with '\n', so a version file holding "12" reads back
                // as "12\n" and must be trimmed before parsing as a number.
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return text.toString();
    }

    /**
     * Stores the given map as the whole record, replacing anything previously saved under this
     * key.
     */
    public static boolean addDownloadMagazine(Context context, HashMap<String, Integer> magazineHashMap)
    {
        try
        {
            writeObject(context, DOWNLOAD_MAGAZINE_TAG, magazineHashMap);
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static HashMap<String, Integer> getDownloadMagazineHashmap(Context context)
    {
        try
        {
            // The generic cast is unchecked; a wrong stored type would only fail later when an
            // entry is used. Null means nothing stored or an unreadable file.
            return (HashMap<String, Integer>) readObject(context,
                    DOWNLOAD_MAGAZINE_TAG);
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory; delete results are ignored.
     */
    public static void deleteDirectory(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteDirectory(child);

        fileOrDirectory.delete();
    }




    /**
     * Read-modify-write of the favorites map keyed by articleId; an article with an id already
     * present replaces the earlier entry.
     */
    public static boolean addArticleToFav(Context context, ArticleDTO articleDTO)
    {
        HashMap<Integer, ArticleDTO> articlesFav = null;
        try
        {
            // Any read failure leaves the map null, so a corrupt or unreadable file is replaced by
            // a new map holding only this article.
            articlesFav = (HashMap<Integer, ArticleDTO>) readObject(context, FAV_TAG);
        } catch (ClassNotFoundException e1)
        {
        } catch (IOException e1)
        {
        }

        if (articlesFav == null)
        {
            articlesFav = new HashMap<Integer, ArticleDTO>();
        }

        articlesFav.put(articleDTO.articleId, articleDTO);

        try
        {
            // True only when the whole updated map was written back.
            writeObject(context, FAV_TAG, articlesFav);
            return true;
        } catch (IOException e)
        {
        }

        return false;
    }

    /**
     * Null when no favorites file exists or it cannot be read; an empty map when everything was
     * removed.
     */
    public static HashMap<Integer, ArticleDTO> getFavArticles(Context context)
    {
        HashMap<Integer, ArticleDTO> articlesFav = null;
        try
        {
            articlesFav = (HashMap<Integer, ArticleDTO>) readObject(context, FAV_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return articlesFav;
    }

    /**
     * Flattens the stored favorites into a list; the order follows HashMap iteration, not the
     * order in which articles were added.
     */
    public static List<ArticleDTO> getFavArticlesList(Context context)
    {
        List<ArticleDTO> articleFavList = new ArrayList<ArticleDTO>();
        try
        {
            HashMap<Integer, ArticleDTO> articlesFavHash = (HashMap<Integer, ArticleDTO>) readObject(
                    context, FAV_TAG);
            if (articlesFavHash != null)
            {
                Iterator it = articlesFavHash.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry pairs = (Map.Entry) it.next();
                    // Prints every key and article to standard output on each call.
                    System.out.println(pairs.getKey() + " = " + pairs.getValue());
                    articleFavList.add((ArticleDTO) pairs.getValue());
                    // Removes only from the freshly read in-memory copy; the stored file is not
                    // changed.
                    it.remove();
                }
                // An existing but empty map yields an empty list, while a missing file falls
                // through to null, so callers must handle both.
                return articleFavList;
            }
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return null;
    }

    /**
     * Deserializes the whole favorites map for a single lookup; the int key is boxed to Integer to
     * match the articleId keys.
     */
    public static ArticleDTO getFavArticle(Context context, int key)
    {
        HashMap<Integer, ArticleDTO> articlesFav = getFavArticles(context);
        if (articlesFav != null && articlesFav.containsKey(key))
        {
            return articlesFav.get(key);
        }

        return null;
    }

    /**
     * Returns false without writing when nothing is stored or the article is not a favorite, so
     * only a real removal touches the file.
     */
    public static boolean removeFavArticles(Context context, ArticleDTO articleDTO)
    {
        HashMap<Integer, ArticleDTO> articlesFav;
        try
        {
            articlesFav = (HashMap<Integer, ArticleDTO>) readObject(context, FAV_TAG);
            if (articlesFav != null && articlesFav.containsKey(articleDTO.articleId))
            {
                articlesFav.remove(articleDTO.articleId);
            } else
            {
                return false;
            }
        } catch (ClassNotFoundException | IOException e)
        {
            return false;
        }

        try
        {
            writeObject(context, FAV_TAG, articlesFav);
            return true;
        } catch (IOException e)
        {
        }

        return false;
    }

    /**
     * Any failure, including one from serialization, is reported only as false.
     */
    public static boolean writeStores(Context context, List<StoreDto> storeList)
    {
        try
        {
            writeObject(context, SB3_STORES, storeList);
            return true;
        } catch (Exception e)
        {
        }
        return false;
    }

    public static List<StoreDto> getStores(Context context)
    {
        List<StoreDto> storeList = null;
        try
        {
            storeList = (List<StoreDto>) readObject(context, SB3_STORES);
        } catch (Exception e)
        {
        }
        return storeList;
    }

    /**
     * The key embeds the category, for example "sports" gives "ArticleByCategory_sports" and null
     * gives "ArticleByCategory_null"; a category containing a path separator makes openFileOutput
     * throw, caught here as false.
     */
    public static boolean writeArticleByCategoryResponse(Context context, String categoryType,
            List<ArticleDTO> articlesByCategoryList)
    {
        String key = String.format(ARTICLE_BY_CATEGORY_RESPONSE, categoryType);
        try
        {
            writeObject(context, key, articlesByCategoryList);
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Builds the same key as writeArticleByCategoryResponse, so a category must be passed exactly
     * as it was when written.
     */
    public static List<ArticleDTO> getArticleByCategoryResponse(Context context, String categoryType)
    {
        String key = String.format(ARTICLE_BY_CATEGORY_RESPONSE, categoryType);
        List<ArticleDTO> articleByCategoryList = null;
        try
        {
            articleByCategoryList = (List<ArticleDTO>) readObject(context, key);
        } catch (Exception e)
        {

        }
        return articleByCategoryList;
    }

    /**
     * Holds a single object, so each call overwrites the previous remaining-time record.
     */
    public static boolean writeUpdateArticleRemainingTime(Context context,
                                                          ArticleRemainingTimeDto articleTimeDto)
    {
        try
        {
            writeObject(context, REMAINING_TIME, articleTimeDto);
            return true;
        } catch (IOException e)
        {
        }
        return false;
    }

    /**
     * Null when nothing has been stored or the stored object cannot be read.
     */
    public static ArticleRemainingTimeDto getUpdateArticleRemainingTime(Context context)
    {
        ArticleRemainingTimeDto articleRemainingTimeDto = null;
        try
        {
            articleRemainingTimeDto = (ArticleRemainingTimeDto) readObject(context, REMAINING_TIME);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }
        return articleRemainingTimeDto;
    }

    /** Article History **/
    public static boolean addArticleToHistory(Context context, ArticleDTO articleDTO)
    {
        HashMap<Integer, ArticleDTO> articlesHistory = null;
        try
        {
            // As with favorites, any read failure starts a new map, dropping whatever was
            // unreadable.
            articlesHistory = (HashMap<Integer, ArticleDTO>) readObject(context, HISTORY_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        if (articlesHistory == null)
        {
            articlesHistory = new HashMap<Integer, ArticleDTO>();
        }

        articlesHistory.put(articleDTO.articleId, articleDTO);

        try
        {
            writeObject(context, HISTORY_TAG, articlesHistory);
            return true;
        } catch (IOException e)
        {
        }

        return false;
    }

    /**
     * Null when no history exists or it cannot be read.
     */
    public static HashMap<Integer, ArticleDTO> getHistoryArticles(Context context)
    {
        HashMap<Integer, ArticleDTO> articlesHistory = null;
        try
        {
            articlesHistory = (HashMap<Integer, ArticleDTO>) readObject(context, HISTORY_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return articlesHistory;
    }

    /**
     * Same flattening as getFavArticlesList without the console output: null for no file, an empty
     * list for an empty map, and iteration order rather than viewing order.
     */
    public static List<ArticleDTO> getHistoryArticlesList(Context context)
    {
        List<ArticleDTO> articleHistoryList = new ArrayList<ArticleDTO>();
        try
        {
            HashMap<Integer, ArticleDTO> articlesHistory = (HashMap<Integer, ArticleDTO>) readObject(
                    context, HISTORY_TAG);
            if (articlesHistory != null)
            {
                Iterator it = articlesHistory.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<Integer, ArticleDTO> pairs = (Map.Entry<Integer, ArticleDTO>) it
                            .next();
                    articleHistoryList.add(pairs.getValue());
                    // Empties only the in-memory copy; the history file stays as it was.
                    it.remove();
                }
                return articleHistoryList;
            }
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return null;
    }

    /**
     * Reloads the full history map for each lookup by article id.
     */
    public static ArticleDTO getHistoryArticle(Context context, int key)
    {
        HashMap<Integer, ArticleDTO> articlesHistory = getHistoryArticles(context);
        if (articlesHistory != null && articlesHistory.containsKey(key))
        {
            return articlesHistory.get(key);
        }

        return null;
    }

    /**
     * The map from string keys to magazine lists is saved as a single record, replacing the
     * previous one.
     */
    public static boolean addMagazine(Context context,
            HashMap<String, List<MagazineDetailDto>> magazineHashMap)
    {
        try
        {
            writeObject(context, MAGAZINE_TAG, magazineHashMap);
            return true;
        } catch (IOException e)
        {
        }
        return false;
    }

    public static HashMap<String, List<MagazineDetailDto>> getMagazineHashmap(Context context)
    {
        try
        {
            // Debug logs under the tag MAGDEBUG mark the attempt and, below, the fallback to null.
            Log.d("MAGDEBUG", "testing getMagazineHashmap");
            return (HashMap<String, List<MagazineDetailDto>>) readObject(context,
                    MAGAZINE_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }
        Log.d("MAGDEBUG", "fallback getMagazineHashmap null");
        return null;
    }

    /**
     * Reads the same file as getMagazineHashmap, without logging, and returns the whole map; it
     * performs no lookup by id.
     */
    public static HashMap<String, List<MagazineDetailDto>> getMagazineListByID(Context context)
    {
        try
        {
            return (HashMap<String, List<MagazineDetailDto>>) readObject(context,
                    MAGAZINE_TAG );
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }
        return null;
    }

    /**
     * Replaces the entire downloaded-magazines record with the map supplied by the caller.
     */
    public static boolean addDownloadedMagazine(Context context,
            HashMap<String, MagazineDetailDto> downloadedMagazine)
    {
        try
        {
            writeObject(context, MAGAZINE_DOWNLOADED_TAG, downloadedMagazine);
            return true;
        } catch (IOException e)
        {
        }
        return false;
    }

    public static HashMap<String, MagazineDetailDto> getDownloadedMagazine(Context context)
    {
        try
        {
            return (HashMap<String, MagazineDetailDto>) readObject(context,
                    MAGAZINE_DOWNLOADED_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return null;
    }

    /**
     * Returns the downloaded magazines as a list, or null if none are stored.
     */
    public static List<MagazineDetailDto> getDownloadedMagazineList(Context context)
    {
        List<MagazineDetailDto> magazineDownloadedList = new ArrayList<MagazineDetailDto>();
        HashMap<Integer, MagazineDetailDto> magazinesDownloaded = null;
        try
        {
            // The Integer key type in this cast is erased at runtime and only values are read, so
            // the String-keyed map written by addDownloadedMagazine loads without error.
            magazinesDownloaded = (HashMap<Integer, MagazineDetailDto>) readObject(context,
                    MAGAZINE_DOWNLOADED_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        if (magazinesDownloaded != null)
        {
            Iterator it = magazinesDownloaded.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<Integer, MagazineDetailDto> pairs = (Map.Entry<Integer, MagazineDetailDto>) it
                        .next();
                magazineDownloadedList.add(pairs.getValue());
                // Removal affects only the loaded copy, not the stored file.
                it.remove();
            }
            return magazineDownloadedList;
        }

        return null;
    }

    /**
     * Looks up one downloaded magazine by its string id; null covers a missing file, an unreadable
     * file and an unknown id alike.
     */
    public static MagazineDetailDto getDownloadedMagazineById(Context context, String magazineId)
    {
        HashMap<String, MagazineDetailDto> downloadedMagazine = null;
        try
        {
            downloadedMagazine = (HashMap<String, MagazineDetailDto>) readObject(context,
                    MAGAZINE_DOWNLOADED_TAG);
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        if (downloadedMagazine != null)
        {
            if (downloadedMagazine.containsKey(magazineId))
            {
                return downloadedMagazine.get(magazineId);
            } else
            {
                return null;
            }
        } else
        {
            return null;
        }
    }

    /**
     * Removes the magazine whose id, turned into a string, matches a key: id 42 gives key "42". It
     * writes only when an entry was actually removed.
     */
    public static boolean removeDownloadedMagazine(Context context, MagazineDetailDto magazine)
    {
        HashMap<String, MagazineDetailDto> downloadedMagazines = null;
        try
        {
            downloadedMagazines = (HashMap<String, MagazineDetailDto>) readObject(context,
                    MAGAZINE_DOWNLOADED_TAG);
        } catch (ClassNotFoundException e1)
        {
        } catch (IOException e1)
        {
            e1.printStackTrace();
        }
        if (downloadedMagazines != null)
        {
            // The id is converted to a string so it matches the String keys of the downloaded map.
            String magazineId = magazine.id + "";
            if (downloadedMagazines.containsKey(magazineId))
            {
                downloadedMagazines.remove(magazineId);
                try
                {
                    writeObject(context, MAGAZINE_DOWNLOADED_TAG, downloadedMagazines);
                    return true;
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Stores the whole user-detail map as one record, replacing the previous one.
     */
    public static boolean addUserDetail(Context context,
            HashMap<String, UserDetailDto> userDetailHash)
    {
        try
        {
            writeObject(context, LOGGEDIN_TAG, userDetailHash);
            return true;
        } catch (IOException e)
        {
        }
        return false;
    }

    /**
     * Null when no user detail is stored or it cannot be read.
     */
    public static HashMap<String, UserDetailDto> getUserDetailHashmap(Context context)
    {
        try
        {
            return (HashMap<String, UserDetailDto>) readObject(
                    context, LOGGEDIN_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }
        return null;
    }

    /** Favorite Magazine **/
    @SuppressLint("UseSparseArrays")
    public static boolean addMagazineToFavorite(Context context, MagazineDetailDto magazine)
    {
        HashMap<Integer, MagazineDetailDto> favoriteMagazines = null;
        try
        {
            // A failed or missing read leaves the map null, so a new one holding just this
            // magazine is written.
            favoriteMagazines = (HashMap<Integer, MagazineDetailDto>) readObject(context,
                    FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e1)
        {
        } catch (IOException e1)
        {
        }

        if (favoriteMagazines == null)
        {
            favoriteMagazines = new HashMap<Integer, MagazineDetailDto>();
        }

        // The magazine id is narrowed to int; removeFavoriteMagazine uses the same conversion, so
        // add and remove find the same key.
        favoriteMagazines.put((int) magazine.id, magazine);

        try
        {
            writeObject(context, FAVORITE_MAGAZINE_TAG, favoriteMagazines);
            return true;
        } catch (IOException e)
        {
        }

        return false;
    }

    /**
     * Null when no favorite magazines file exists or it cannot be read.
     */
    public static HashMap<Integer, MagazineDetailDto> getFavoriteMagazines(Context context)
    {
        HashMap<Integer, MagazineDetailDto> favoriteMagazines = null;
        try
        {
            favoriteMagazines = (HashMap<Integer, MagazineDetailDto>) readObject(context,
                    FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return favoriteMagazines;
    }

    /**
     * Lists favorite magazines in HashMap iteration order; null when nothing is stored, an empty
     * list when the stored map is empty.
     */
    public static List<MagazineDetailDto> getFavoriteMagazinesList(Context context)
    {
        List<MagazineDetailDto> favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
        HashMap<Integer, MagazineDetailDto> favoriteMagazineHash = null;
        try
        {
            favoriteMagazineHash = (HashMap<Integer, MagazineDetailDto>) readObject(context,
                    FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        if (favoriteMagazineHash != null)
        {
            Iterator it = favoriteMagazineHash.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<Integer, MagazineDetailDto> pairs = (Map.Entry<Integer, MagazineDetailDto>) it
                        .next();
                favoriteMagazinesList.add(pairs.getValue());
                // Clears only the deserialized copy; stored favorites remain.
                it.remove();
            }
            return favoriteMagazinesList;
        }

        return null;
    }

    /**
     * The key must be the int form of the magazine id, as used by addMagazineToFavorite.
     */
    public static MagazineDetailDto getFavoriteMagazine(Context context, int key)
    {
        HashMap<Integer, MagazineDetailDto> favoriteMagazines = getFavoriteMagazines(context);
        if (favoriteMagazines != null && favoriteMagazines.containsKey(key))
        {
            return favoriteMagazines.get(key);
        }
        return null;
    }

    /**
     * Returns true only when the magazine was present and the reduced map was written back; a
     * missing entry leaves the file untouched.
     */
    public static boolean removeFavoriteMagazine(Context context, MagazineDetailDto magazine)
    {
        HashMap<Integer, MagazineDetailDto> favoriteMagazine = null;
        try
        {
            favoriteMagazine = (HashMap<Integer, MagazineDetailDto>) readObject(context,
                    FAVORITE_MAGAZINE_TAG);
        } catch (ClassNotFoundException e1)
        {
        } catch (IOException e1)
        {
            e1.printStackTrace();
        }
        if (favoriteMagazine != null)
        {
            int magazineId = (int) magazine.id;
            if (favoriteMagazine.containsKey(magazineId))
            {
                favoriteMagazine.remove(magazineId);
                try
                {
                    writeObject(context, FAVORITE_MAGAZINE_TAG, favoriteMagazine);
                    return true;
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Pins one page of a magazine under a composite key; pinning the same page again replaces the
     * entry, while other pages of that magazine get their own entries.
     */
    public static boolean addMagazineToPinpoint(Context context, MagazineDetailDto magazine, int pageNumber)
    {
        HashMap<String, MagazineDetailDto> pinpointMagazines = null;
        try
        {
            pinpointMagazines = (HashMap<String, MagazineDetailDto>) readObject(context,
                    PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e1)
        {
        } catch (IOException e1)
        {
        }

        if (pinpointMagazines == null)
        {
            pinpointMagazines = new HashMap<String, MagazineDetailDto>();
        }

        // Key format is id, underscore, page: magazine 7 on page 3 gives "7_3".
        pinpointMagazines.put(magazine.id + "_" + pageNumber, magazine);

        try
        {
            writeObject(context, PINPOINT_MAGAZINE_TAG, pinpointMagazines);
            return true;
        } catch (IOException e)
        {
        }

        return false;
    }

    /**
     * Returns the pinned magazines without their page numbers, so a magazine pinned on two pages
     * appears twice and the list order follows HashMap iteration.
     */
    public static List<MagazineDetailDto> getPinpointMagazinesList(Context context)
    {
        List<MagazineDetailDto> pinpointMagazinesList = new ArrayList<MagazineDetailDto>();
        HashMap<String, MagazineDetailDto> pinpointMagazineHash = null;
        try
        {
            pinpointMagazineHash = (HashMap<String, MagazineDetailDto>) readObject(context,
                    PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        if (pinpointMagazineHash != null)
        {
            Iterator it = pinpointMagazineHash.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, MagazineDetailDto> pairs = (Map.Entry<String, MagazineDetailDto>) it
                        .next();
                pinpointMagazinesList.add(pairs.getValue());
                // Removes entries from the loaded copy only; the pinpoint file keeps them.
                it.remove();
            }
            return pinpointMagazinesList;
        }

        return null;
    }

    /**
     * The key must be the composite "id_page" string, for example "7_3", not a bare magazine id.
     */
    public static MagazineDetailDto getPinpointMagazine(Context context, String key)
    {
        HashMap<String, MagazineDetailDto> pinpointMagazines = getPinpointMagazines(context);
        if (pinpointMagazines != null && pinpointMagazines.containsKey(key))
        {
            return pinpointMagazines.get(key);
        }
        return null;
    }

    /**
     * Null when nothing is pinned yet or the stored map cannot be read.
     */
    public static HashMap<String, MagazineDetailDto> getPinpointMagazines(Context context)
    {
        HashMap<String, MagazineDetailDto> pinpointMagazines = null;
        try
        {
            pinpointMagazines = (HashMap<String, MagazineDetailDto>) readObject(context,
                    PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e)
        {
        } catch (IOException e)
        {
        }

        return pinpointMagazines;
    }

    /**
     * Rebuilds the same "id_page" key as addMagazineToPinpoint; it writes back and returns true
     * only when that page was pinned.
     */
    public static boolean removePinpointMagazine(Context context, MagazineDetailDto magazine, int pageNumber)
    {
        HashMap<String, MagazineDetailDto> pinpointMagazine = null;
        try
        {
            pinpointMagazine = (HashMap<String, MagazineDetailDto>) readObject(context,
                    PINPOINT_MAGAZINE_TAG);
        } catch (ClassNotFoundException e1)
        {
        } catch (IOException e1)
        {
            e1.printStackTrace();
        }
        if (pinpointMagazine != null)
        {
            String key = magazine.id + "_" + pageNumber;
            if (pinpointMagazine.containsKey(key))
            {
                pinpointMagazine.remove(key);
                try
                {
                    writeObject(context, PINPOINT_MAGAZINE_TAG, pinpointMagazine);
                    return true;
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
