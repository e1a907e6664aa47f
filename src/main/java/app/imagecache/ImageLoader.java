/*
 * Loads downsampled bitmaps from file paths or content URIs on a thread pool and binds them to
 * ImageViews, with a memory cache in front. displayImage records the latest url for each view in a
 * shared map. It then shows a cached bitmap at once, or shows a placeholder and submits a
 * BitmapLoadTask. The task decodes and caches the bitmap, then posts a BitmapDisplayer to the
 * view's Activity. Both check isViewReused against the shared map, so a view rebound to another
 * url keeps its newer image.
 */
package app.imagecache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.norritec.C8051_studio.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Keyed by the url string; worker threads write to it in BitmapLoadTask and the UI thread
     * reads it in displayImage.
     */
    MemoryCache memoryCache = new MemoryCache();

    final int placeholderResId = R.drawable.pic48;
    ExecutorService executor;
    boolean isUri;              //if false: the string is a file path
    Context context;

    /**
     * Any failure in openFileDescriptor propagates as an IOException to decodeImage, while a
     * FileNotFoundException during the second decode returns null instead.
     */
    private Bitmap decodeUri(Context context, Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                .openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        // Decode image size only
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight so the sample
        // size can be picked before any pixels are allocated.
        BitmapFactory.decodeFileDescriptor(fileDescriptor,
                null, options);

        int REQUIRED_SIZE = 70;
        // Find the correct scale value. It should be the power of 2.
        int width = options.outWidth, height = options.outHeight;
        int scale = 1;
        // Halves both sides while both halves stay at least 70; for example, 1000x600 goes to
        // 500x300, 250x150 and 125x75, giving scale 8, then stops because 62 is below 70. Sizes
        // under 140 on either side leave scale at 1.
        while (true) {
            if (width / 2 < REQUIRED_SIZE
                    || height / 2 < REQUIRED_SIZE) {
                break;
            }
            width /= 2;
            height /= 2;
            scale *= 2;
        }


        // Decode with inSampleSize
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        scaledOptions.inSampleSize = scale;
        try {

            Bitmap bm = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, scaledOptions);



            parcelFileDescriptor.close();
            return bm;
        } catch (FileNotFoundException e) {
            return null;
        }

    }

    /**
     * Opens the file twice, once for bounds and once for pixels, each stream closed by
     * try-with-resources; any IOException yields null.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // find out what is the correct scaling. out_w/2, out_h/2 must >=
            // REQUIRED_SIZE
            int scale = 1;
            int REQUIRED_SIZE = 70;
            int out_w = options.outWidth, out_h = options.outHeight;

            while (true) {
                if (out_w / 2 < REQUIRED_SIZE || out_h / 2 < REQUIRED_SIZE)
                    break;
                out_w /= 2;
                out_h /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            scaledOptions.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, scaledOptions);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * The flag passed in comes from the ImageTask, not from the loader field, so it is fixed at
     * submit time.
     */
    private Bitmap decodeImage(String url, boolean isUri, Context context) {
        Bitmap bitmap = null;
        if (!isUri)
            bitmap = decodeFile(new File(url)); // scale down by powers of 2
        else {
            try {
                bitmap = decodeUri(context, Uri.parse(url));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    class BitmapLoadTask implements Runnable {
        ImageTask task;

        /**
         * constructor
         */
        BitmapLoadTask(ImageTask task) {
            this.task = task;
        }

        /**
         * run on another thread
         */
        @Override
        public void run() {
            // Checked before decoding so a view already rebound to another url costs no decode
            // work.
            if (isViewReused(task)) return;
            Bitmap bitmap = decodeImage(task.url, task.isUri, task.context);
            // The bitmap is cached even if the view has since been reused, so a later displayImage
            // for this url can hit the cache.
            memoryCache.put(task.url, bitmap);
            // Checked again because the view may have been rebound while the decode ran.
            if (isViewReused(task)) return;
            BitmapDisplayer displayer = new BitmapDisplayer(bitmap, task);
            // Requires the ImageView to belong to an Activity context, since the cast is unchecked
            // and the result is posted through runOnUiThread.
            Activity activity = (Activity) task.imageView.getContext();
            activity.runOnUiThread(displayer);
        }
    }

    /**
     * 决定这个imageView是来显示imageView现在显示的图片，还是当前其大量项中的另外一个url item
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageTask task;

        /**
         * constructor
         */
        public BitmapDisplayer(Bitmap bitmap, ImageTask task) {
            this.bitmap = bitmap;
            this.task = task;
        }

        /**
         * run on UI thread
         */
        @Override
        public void run() {
            // Rechecked on the UI thread because the view can be rebound between posting and
            // running.
            if (isViewReused(task)) return;
            //I want to set the image
            if (bitmap != null)
                task.imageView.setImageBitmap(bitmap);
            else
                task.imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * push bitmap load task to executor to execute at future
     */
    private void submitLoad(String url, ImageView imageView) {
        // The task captures the loader's current isUri flag and context.
        ImageTask task = new ImageTask(url, imageView, isUri, context);
        executor.submit(new BitmapLoadTask(task));
    }

    /**
     * 显示一张图片
     *
     * @param url       文件url，需要跟imageView有对应的关系，我们就一个大的列表里面有很多item要显示，有一个对应的url , it is file path or uri string
     * @param imageView 你要显示图片的view
     */
    public void displayImage(String url, ImageView imageView) {
        // Registering first makes any pending task for the view's previous url see it as reused
        // and drop its result.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            submitLoad(url, imageView);
            // The placeholder shows until the posted BitmapDisplayer replaces it, or stays if
            // decoding returns null.
            imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * 现在这个view是不是被其他item重用了呢
     */
    boolean isViewReused(ImageTask task) {
        String latestUrl = imageViews.get(task.imageView);
        // Null means the view was never registered or its weak entry was cleared, so the task is
        // treated as stale too.
        return latestUrl == null || !latestUrl.equals(task.url);
    }

    public ImageLoader(Context context) {
        new CacheDir(context);
        // At most five decodes run at once; further tasks queue in the executor.
        executor = Executors.newFixedThreadPool(5);
        isUri = false;  //filepath
        this.context = context;
    }

    public ImageLoader(Context context, boolean isUri) {
        new CacheDir(context);
        executor = Executors.newFixedThreadPool(5);
        this.isUri = isUri;
        this.context = context;
    }


    /**
     * 任务的实体，维护一个url和要显示的图片例子，以及上下文
     */
    private class ImageTask {
        public String url;
        public ImageView imageView;
        boolean isUri;
        Context context;

        /**
         * constructor
         */
        public ImageTask(String url, ImageView imageView, boolean isUri, Context context) {
            this.url = url;
            this.imageView = imageView;
            this.isUri = isUri;
            this.context = context;
        }
    }


}
