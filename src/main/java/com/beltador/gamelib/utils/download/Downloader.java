/*
 * Connects the game's download requests to a download backend and sends each outcome back through
 * DALREMEX.sendCB2Unity under the caller's callback name. Each static entry point parses its JSON
 * params and rejects bad input with error code -4. It then gets the backend from create and starts
 * the work only inside the Runnable passed to check. The abstract operations return Flowables,
 * which are subscribed and observed on RxJava's single shared scheduler. Work and replies
 * therefore run on one background thread, not on the caller's thread. List operations reply with a
 * success result holding a "list" of DownloadResult, and single-file operations reply with the
 * DownloadResult itself.
 */
package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.constant.JsonParams;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public abstract class Downloader
{
    /**
     * Request for one file, built from game JSON. id names the download for later pause, query and
     * delete calls, url is the source and dest the target path.
     */
    public static class Download
    {
        /**
         * The only accepted values for mobileNetwork; unsupportedNetworkType refuses any other.
         */
        public static final int NETWORK_WIFI = 0;
        public static final int NETWORK_MOBILE = 1;

        private String id;
        private String url;
        private String dest;
        /**
         * When a single request leaves out this field it defaults to NETWORK_WIFI (0), while
         * downloadFiles defaults a whole batch to NETWORK_MOBILE (1).
         */
        @JSONField(name = "mobileNetwork")
        private int mobileNetwork = NETWORK_WIFI;

        /**
         * Lets fastjson create an instance and fill it from JSON.
         */
        public Download()
        {
        }

        public Download(String id, String url, String dest)
        {
            this.id = id;
            this.url = url;
            this.dest = dest;
        }

        /**
         * True only for NETWORK_MOBILE (1); the default 0 and any other value give false.
         */
        public boolean enableMobileNetwork()
        {
            return mobileNetwork == NETWORK_MOBILE;
        }

        public String getDest()
        {
            return dest;
        }

        public String getId()
        {
            return id;
        }

        public int getMobileNetwork()
        {
            return mobileNetwork;
        }

        public String getUrl()
        {
            return url;
        }

        /**
         * Setters return this so calls can be chained, as downloadFiles does per entry with
         * setMobileNetwork.
         */
        public Download setDest(String dest)
        {
            this.dest = dest;
            return this;
        }

        public Download setId(String id)
        {
            this.id = id;
            return this;
        }

        public Download setMobileNetwork(int mobileNetwork)
        {
            this.mobileNetwork = mobileNetwork;
            return this;
        }

        public Download setUrl(String url)
        {
            this.url = url;
            return this;
        }
    }

    /**
     * Returns the shared FileDownloaderWrapper instance, so every entry point in this class works
     * through the same backend.
     */
    public static Downloader create(Context context)
    {
        return FileDownloaderWrapper.getInstance();
    }

    /**
     * 删除下载
     *
     * @param callback
     * @param params   {
     *                 "list":["1", "2"]
     *                 }
     */
    public static void delete(String callback, String params)
    {
        // "list" arrives as a JSON array of download ids, such as ["1","2"]. A missing or empty
        // array replies -4 "list is null" without touching the backend.
        JsonParams jsonParams = JsonParams.of(params);
        final String[] list = JSON.parseObject(jsonParams.getString("list"), String[].class);
        if(list == null || list.length == 0)
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, "list is null"));
            return;
        }
        final Downloader downloader = create(DALREMEX.getInstance().getContext());
        // The delete starts only when check runs this Runnable; no reply is sent before that.
        downloader.check(new Runnable()
        {
            @Override
            public void run()
            {
                // subscribeOn and observeOn both use Schedulers.single(). The delete and its reply
                // therefore run on RxJava's one shared single thread, in turn with the other
                // operations here.
                downloader.delete(list)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>()
                        {
                            @Override
                            public void accept(List<? extends DownloadResult> list)
                            {
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.success().toJson("list", list));
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable)
                            {
                                // A failure reply still carries an empty "list", so the game can
                                // read the field in both outcomes.
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    /**
     * 下载文件
     *
     * @param callback
     * @param params   {@link com.beltador.gamelib.utils.download.Downloader.Download}
     */
    public static void downloadFile(String callback, String params)
    {
        // params is the Download JSON itself, such as
        // {"id":"1","url":"...","dest":"...","mobileNetwork":1}.
        final Download download = JSON.parseObject(params, Download.class);
        // id, url and dest must all be non-empty; if any is missing the reply is -4 "params
        // error".
        if(download == null || TextUtils.isEmpty(download.id) || TextUtils.isEmpty(download.url) || TextUtils.isEmpty(download.dest))
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, "params error"));
            return;
        }
        // For example, "mobileNetwork":2 fails here and replies -4 "unsupported mobileNetwork:2".
        if(download != null && unsupportedNetworkType(download.getMobileNetwork()))
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, String.format("unsupported %s:%d",
                    "mobileNetwork", download.getMobileNetwork())));
            return;
        }
        final Downloader downloader = create(DALREMEX.getInstance().getContext());
        downloader.check(new Runnable()
        {
            @Override
            public void run()
            {
                downloader.download(download)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<DownloadResult>()
                        {
                            @Override
                            public void accept(DownloadResult downloadResult)
                            {
                                // Each DownloadResult the Flowable emits is sent on its own under
                                // the same callback, so one request can produce several replies.
                                DALREMEX.getInstance().sendCB2Unity(callback, downloadResult);
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable)
                            {
                                // Errors are built on an empty DownloadResult, so single-file
                                // replies keep the same shape on failure.
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.error(new DownloadResult(), throwable));
                            }
                        });
            }
        });
    }

    /**
     * True for any value other than 0 or 1, for example 2 or -1.
     */
    public static boolean unsupportedNetworkType(int networkType)
    {
        return networkType != Download.NETWORK_WIFI && networkType != Download.NETWORK_MOBILE;
    }

    /**
     * 下载文件
     *
     * @param callback
     * @param params   {
     *                 "list":[{@link com.beltador.gamelib.utils.download.Downloader.Download}, {@link com.beltador.gamelib.utils.download.Downloader.Download}]
     *                 }
     */
    public static void downloadFiles(String callback, String params)
    {
        JsonParams jsonParams = JsonParams.of(params);
        // The batch network setting sits at the top level, not in each entry. A missing or
        // non-numeric value makes parseInt throw, which is swallowed, so NETWORK_MOBILE stays. For
        // example, "0" gives WIFI, while no field or "x" gives MOBILE.
        int mobileNetwork = Download.NETWORK_MOBILE;
        try
        {
            mobileNetwork = Integer.parseInt(jsonParams.getString("mobileNetwork"));
        }
        catch(Exception ignored)
        {
        };
        if(unsupportedNetworkType(mobileNetwork))
        {
            // This rejection carries an empty "list", while the "list is null" rejection below
            // does not.
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, String.format("unsupported %s:%d",
                    "mobileNetwork", mobileNetwork)).toJson("list", Collections.emptyList()));
            return;
        }
        // "list" holds Download objects in the same format that downloadFile accepts on its own.
        final Download[] list = JSON.parseObject(jsonParams.getString("list"), Download[].class);
        if(list == null || list.length == 0)
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, "list is null"));
            return;
        }
        // Replaces any mobileNetwork set on an entry with the batch value, so every file in this
        // call follows the same network rule.
        for(Download download : list)
        {
            download.setMobileNetwork(mobileNetwork);
        }
        final Downloader downloader = create(DALREMEX.getInstance().getContext());
        downloader.check(new Runnable()
        {
            @Override
            public void run()
            {
                // The whole array goes to the backend in one call, and a single list of results
                // comes back for all of it.
                downloader.download(list)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>()
                        {
                            @Override
                            public void accept(List<? extends DownloadResult> list)
                            {
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.success().toJson("list", list));
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable)
                            {
                                // One failure replaces the whole batch reply with an error and an
                                // empty "list".
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    public static void init(Application application)
    {
        FileDownloaderWrapper.init(application);
    }

    /**
     * 暂停下载
     *
     * @param callback
     * @param params   {
     *                 "list":["1", "2"]
     *                 }
     */
    public static void pause(String callback, String params)
    {
        JsonParams jsonParams = JsonParams.of(params);
        // Same id-list format and empty-list rule as delete.
        final String[] list = JSON.parseObject(jsonParams.getString("list"), String[].class);
        if(list == null || list.length == 0)
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, "list is null"));
            return;
        }
        final Downloader downloader = create(DALREMEX.getInstance().getContext());
        downloader.check(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the same single scheduler as the other operations, so a pause cannot
                // overlap a delete or a query started from here.
                downloader.pause(list)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>()
                        {
                            @Override
                            public void accept(List<? extends DownloadResult> list)
                            {
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.success().toJson("list", list));
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable)
                            {
                                // As with delete, a failed pause still replies with an empty
                                // "list".
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    /**
     * 查询下载状态
     *
     * @param callback
     * @param params   {
     *                 "id":"1"
     *                 }
     */
    public static void queryFile(String callback, String params)
    {
        // Reads only the top-level "id", such as {"id":"1"}. An empty or missing id replies -4 "id
        // is null".
        final String id = JSON.parseObject(params).getString("id");
        if(TextUtils.isEmpty(id))
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, "id is null"));
            return;
        }
        final Downloader downloader = create(DALREMEX.getInstance().getContext());
        downloader.check(new Runnable()
        {
            @Override
            public void run()
            {
                downloader.query(id)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<DownloadResult>()
                        {
                            @Override
                            public void accept(DownloadResult downloadResult)
                            {
                                // As in downloadFile, the DownloadResult is sent as it is, not
                                // wrapped in a list.
                                DALREMEX.getInstance().sendCB2Unity(callback, downloadResult);
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable)
                            {
                                // Failures use an empty DownloadResult, matching the success shape
                                // of this single query.
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.error(new DownloadResult(), throwable));
                            }
                        });
            }
        });
    }

    /**
     * 查询下载状态
     *
     * @param callback
     * @param params   {
     *                 "list":["1", "2"]
     *                 }
     */
    public static void queryFiles(String callback, String params)
    {
        JsonParams jsonParams = JsonParams.of(params);
        // Same id-list format and empty-list rule as delete and pause.
        final String[] list = JSON.parseObject(jsonParams.getString("list"), String[].class);
        if(list == null || list.length == 0)
        {
            DALREMEX.getInstance().sendCB2Unity(callback, Results.defaultError(-4, "list is null"));
            return;
        }
        final Downloader downloader = create(DALREMEX.getInstance().getContext());
        downloader.check(new Runnable()
        {
            @Override
            public void run()
            {
                // Queries all ids in one backend call and replies with their results under "list".
                downloader.query(list)
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .subscribe(new Consumer<List<? extends DownloadResult>>()
                        {
                            @Override
                            public void accept(List<? extends DownloadResult> list)
                            {
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.success().toJson("list", list));
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable)
                            {
                                // A failed query replies with an error and an empty "list", the
                                // same shape as the other list operations.
                                DALREMEX.getInstance().sendCB2Unity(callback, Results.error(new BaseResult(), throwable).toJson("list", Collections.emptyList()));
                            }
                        });
            }
        });
    }

    /**
     * Gate that every entry point passes its work through: nothing is downloaded, paused, queried
     * or deleted unless the implementation calls next.run().
     */
    public abstract void check(Runnable next);

    /**
     * 删除下载
     *
     * @param list ["1", "2"]
     */
    public abstract Flowable<? extends List<? extends DownloadResult>> delete(String[] list);

    /**
     * 下载文件
     *
     * @param info 下载信息
     */
    public abstract Flowable<DownloadResult> download(Download info);

    /**
     * 下载文件
     *
     * @param list 文件信息
     */
    public abstract Flowable<? extends List<? extends DownloadResult>> download(Download[] list);

    /**
     * 暂停下载
     *
     * @param list ["1", "2"]
     */
    public abstract Flowable<? extends List<? extends DownloadResult>> pause(String[] list);

    /**
     * 查询下载状态
     *
     * @param id 要查询的id
     */
    public abstract Flowable<DownloadResult> query(String id);

    /**
     * 查询下载状态
     *
     * @param list 要查询的id列表
     */
    public abstract Flowable<? extends List<? extends DownloadResult>> query(String[] list);
}
