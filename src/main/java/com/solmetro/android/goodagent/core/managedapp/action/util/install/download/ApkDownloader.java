package com.solmetro.android.goodagent.core.managedapp.action.util.install.download;

import android.content.Context;
import android.net.Uri;

import com.solmetro.android.gdagent.AppSharedState;
import com.solmetro.android.goodagent.core.log.Log;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Class for downloading apks
 */
public class ApkDownloader {

    /**
     * Ctor is private to prevent instantiation. Supports static method approach.
     */
    private ApkDownloader() {

    }

    /**
     * Returns a new instance of {@link ApkDownloadInfo}. This creates
     * an {@link Uri} of the physical file to be downloaded from the given downloadUrl
     *
     * @param context the Android {@link Context} to be used for performing operations underlying
     *                downloading and creating the {@link File} in the internal storage.
     * @param downloadUrl the URL to download the APK from
     * @param fileName  the name of the file to be downloaded.
     * @return an {@link ApkDownloadInfo} instance.
     */
    public static ApkDownloadInfo newDefaultDownloadInfo(Context context, String downloadUrl, String fileName) {
        ApkDownloadInfo downloadInfo = new ApkDownloadInfo(downloadUrl, fileName);

        Uri downloadedFileUri = AppSharedState.getGoodAgentComponent().provideHttpDownloader().getFileUri(context, downloadInfo);
        downloadInfo.setDownloadedFileUri(downloadedFileUri);

        return downloadInfo;
    }

    /**
     * Downloads an apk from the given downloadUrl to a new or an existing local file.
     *
     * @param context the Android {@link Context} to be used for performing operations underlying
     *                downloading and creating the {@link File} in the internal storage.
     * @param downloadUrl the URL to download the APK from
     * @param fileName  the name of the file to be downloaded.
     * @param scheduler the scheduler to be used for performing the network operations and
     *                  delivering the results.
     * @param downloadCallbacks the interface handling appropriate callbacks from ongoing download.
     */
    public static void downloadFromUrl(final Context context, final String downloadUrl, final String fileName, Scheduler scheduler, final IDownloadCallbacks downloadCallbacks) {
        final ApkDownloadInfo downloadInfo = new ApkDownloadInfo(downloadUrl, fileName);
        Observable.just(downloadInfo)
                .flatMap(new Func1<ApkDownloadInfo, Observable<ApkDownloadInfo>>() {
                    @Override
                    public Observable<ApkDownloadInfo> call(ApkDownloadInfo apkDownloadInfo) {
                        if (downloadCallbacks != null) {
                            downloadCallbacks.onApkDownloadStarted(apkDownloadInfo);
                        }
                        return getDownloadFromUrlObservable(context, apkDownloadInfo);
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe(createDownloadedApkUriObserver(downloadInfo, downloadCallbacks));
    }

    /**
     * Downloads an apk from the given downloadUrl to a new or an existing local file.
     *
     * @param context the Android {@link Context} to be used for performing operations underlying
     *                downloading and creating the {@link File} in the internal storage.
     * @param downloadUrl the URL to download the APK from
     * @param fileName  the name of the file to be downloaded.
     * @param downloadCallbacks the interface handling appropriate callbacks from ongoing download.
     */
    public static void downloadFromUrl(final Context context, final String downloadUrl, final String fileName, final IDownloadCallbacks downloadCallbacks) {
        downloadFromUrl(context, downloadUrl, fileName, Schedulers.io(), downloadCallbacks);
    }

    /**
     * Getter for {@link Observable} which performs actual downloading
     *
     * @param context the Android @link Context}  to be used for performing operations underlying
     *                downloading and creating the {@link File} in the internal storage.
     * @param apkDownloadInfo provided information about apk to be downloaded.
     * @return <code>Observable&amp;lt;ApkDownloadInfo&amp;gt;</code> the {@code Observable} which performs downloading of the action request.
     */
    public static Observable<ApkDownloadInfo> getDownloadFromUrlObservable(final Context context, final ApkDownloadInfo apkDownloadInfo) {
        return Observable.create(new Observable.OnSubscribe<ApkDownloadInfo>() {
            @Override
            public void call(Subscriber<? super ApkDownloadInfo> subscriber) {

                if (!subscriber.isUnsubscribed()) {
                    Uri uri = null;
                    final HttpDownloader httpDownloader = AppSharedState.getGoodAgentComponent().provideHttpDownloader();

                    try {
                        uri = httpDownloader.download(apkDownloadInfo);

                    } catch (Exception e) {
                        subscriber.onError(e);

                    } finally {
                        try {
                            if (httpDownloader.getInputStream() != null) {
                                httpDownloader.getInputStream().close();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (httpDownloader.getFileOutputStream() != null) {
                                httpDownloader.getFileOutputStream().flush();
                                httpDownloader.getFileOutputStream().close();
                            }
                        } catch (Exception e) {
                        }
                    }

                    apkDownloadInfo.setDownloadedFileUri(uri);

                    if (uri != null) {
                        subscriber.onNext(apkDownloadInfo);
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    private static Observer<ApkDownloadInfo> createDownloadedApkUriObserver(final ApkDownloadInfo downloadInfo, final IDownloadCallbacks downloadCallbacks) {
        return new Observer<ApkDownloadInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if(downloadCallbacks != null) {
                    if(e instanceof DownloadException) {
                        DownloadException exception = (DownloadException) e;
                        Log.warning("MANAGED_APPS", "Error [" + exception.getErrorCode() + "] while downloading from " + downloadInfo.getEllipsizedDownloadUrl());
                        downloadCallbacks.onApkDownloadFailed(downloadInfo, exception.getErrorCode());
                    } else {
                        Log.warning("MANAGED_APPS", "Error [" + IDownloadCallbacks.DownloadErrors.unknownError + "] while downloading from " + downloadInfo.getEllipsizedDownloadUrl());
                        downloadCallbacks.onApkDownloadFailed(downloadInfo, IDownloadCallbacks.DownloadErrors.unknownError);
                    }
                }
            }

            @Override
            public void onNext(ApkDownloadInfo apkDownloadInfo) {
                Log.info("MANAGED_APPS", "File successfully downloaded from " + downloadInfo.getEllipsizedDownloadUrl());
                if (downloadCallbacks != null) {
                    downloadCallbacks.onApkDownloadCompleted(apkDownloadInfo);
                }
            }
        };
    }
}
