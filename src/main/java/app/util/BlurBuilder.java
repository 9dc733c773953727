package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Fluent helper that shrinks a bitmap and blurs it with RenderScript's intrinsic blur, either on
 * the calling thread or in an AsyncTask.
 */
public final class BlurBuilder {

    private Context context;

    /**
     * Images are blurred at reduced size, e.g. a 1000x800 bitmap is blurred at 300x240, so the
     * result is smaller than the source.
     */
    private float scale = 0.3f;
    private float radius = 8.0f;
    /**
     * The highest radius allowed; setRadius also falls back to it for zero or negative input.
     */
    private float maxRadius = 25f;
    public boolean runAsync = false;

    public Bitmap bitmap;

    /**
     * Create a new BlurBuilder instance
     * @return The BlurBuilder instance
     * @param context App context
     */
    public static BlurBuilder create(Context context){
        return new BlurBuilder(context);
    }

    /**
     * Create a BlurBuilder bound to the given context
     * @param app App context
     */
    private BlurBuilder(Context app){
        context = app;
    }

    /**
     * Perform the blur using RenderScript
     * @return The blurred image
     */
    final Bitmap blur() {
        // With no bitmap set, this returns null and does no RenderScript work.
        if (bitmap == null) return bitmap;

        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The output starts as a copy of the scaled input so its size and config match the output
        // allocation.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript renderScript = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();

        return outputBitmap;
    }

    /**
     * Set the radius
     * @param radius Blur to level to apply, between 0 and 25, as float
     * @return The BlurBuilder instance
     */
    public final BlurBuilder setRadius(float radius){
        // 10 stays 10, but 0, -3 and 40 all become 25.
        this.radius = (radius >= maxRadius || radius <= 0) ? maxRadius : radius;
        return this;
    }

    /**
     * Apply a blur to ImageView
     * @param target ImageView
     */
    public final void into(ImageView target){

        // The async path applies the image later and skips a null result; the sync path blocks the
        // calling thread while blurring.
        if (runAsync)
            new BlurTask(this, target).execute();
        else {
            try {
                // A null target throws here and is only logged; a null bitmap passes null to the
                // view.
                target.setImageBitmap(blur());
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the blur off the main thread
     */
    final class BlurTask extends AsyncTask<Void, Void, Bitmap> {

        final BlurBuilder owner;
        /**
         * Weak, so a pending task does not keep the view alive; if the view is gone when the task
         * ends, the result is dropped.
         */
        private WeakReference<ImageView> viewRef;

        public BlurTask(BlurBuilder owner, ImageView target){
            this.owner = owner;
            viewRef = new WeakReference<>(target);
        }

        final protected Bitmap doInBackground(Void... voids) {
            return owner.blur();
        }

        @Override
        final protected void onPostExecute(Bitmap result) {
            ImageView target = viewRef.get();
            if (target != null && result != null)
                target.setImageBitmap(result);
        }
    }

}
