/*
 * Top-level helpers that put images into an ImageView through Glide, from URLs, URIs, byte arrays,
 * bitmaps or GIFs, with options such as placeholders, rounded corners, cropping, first-frame
 * extraction and cache bypass. Every entry point first checks that the view's context is still a
 * live activity and returns without doing anything if it is not. Most helpers then build one
 * RequestOptions, apply it to a request and bind the request to the view. The "Signature" variants
 * instead submit a sized request and set the drawable themselves from a listener. A small map
 * shared across calls keeps round placeholder drawables for reuse.
 */
package com.prinetra.app.common_util.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.prinetra.app.common_util.widget.RoundImageDrawable
import jp.wasabeef.glide.transformations.CropTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.util.WeakHashMap

/**
 * Plain load with no options, so Glide's defaults decide sizing, caching and the transition.
 */
fun loadUrl(view: ImageView, url: String?) {
    // Glide.with on a destroyed activity context is rejected by Glide, so every helper stops here
    // first; the view then keeps whatever it already showed.
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context)
        .load(url)
        .into(view)
}

/**
 * The resource is only a placeholder while loading; a failed load does not get its own error
 * drawable here.
 */
fun loadWithOptionRes(view: ImageView, url: String?, @DrawableRes optionId: Int) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(url).apply(RequestOptions.placeholderOf(optionId)).into(view)
}

/**
 * The caller's listener gets the outcome, and its return value decides whether Glide still sets
 * the drawable on the view.
 */
fun loadWithListener(view: ImageView, url: String?, listener: RequestListener<Drawable>) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(url).listener(listener).into(view)
}

fun loadUri(view: ImageView, uri: Uri?) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(uri).into(view)
}

/**
 * The placeholder is added only when its argument is non-null, center crop only when centerCrop is
 * true, and the listener is attached only when one is given.
 */
fun loadGif(
    view: ImageView,
    url: String?,
    listener: RequestListener<GifDrawable>? = null,
    centerCrop: Boolean? = null,
    @DrawableRes placeHolderId: Int? = null
) {
    if (isInvalid(view.context)) {
        return
    }
    // dontTransform clears any default transformation first, so center crop is the only
    // transformation that can apply to the GIF.
    var requestOptions = RequestOptions().dontTransform()
    if (centerCrop == true) {
        requestOptions = requestOptions.centerCrop()
    }
    if (placeHolderId != null) {
        requestOptions = requestOptions.placeholder(placeHolderId)
    }
    if (listener != null) {
        Glide.with(view.context).asGif().load(url).apply(requestOptions).listener(listener)
            .into(view)
    } else {
        Glide.with(view.context).asGif().load(url).apply(requestOptions).into(view)
    }
}

/**
 * Center crops, then crops to width by height; the signature is built from the model's string form
 * plus holderId, so it becomes part of Glide's cache key.
 */
fun loadBytes(view: ImageView, model: ByteArray?, width: Int, height: Int, holderId: Int) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(model)
        .apply(
            RequestOptions()
                .centerCrop()
                .transform(MultiTransformation(CropTransformation(width, height)))
                .signature(StringSignature("$model$holderId"))
                .dontAnimate()
        ).into(view)
}

/**
 * A null bitmap with an error resource is shown directly without Glide; in every other case,
 * including a null bitmap with no resource, the bitmap goes through Glide with rounded corners.
 */
fun loadBitmap(
    view: ImageView,
    bitmap: Bitmap?,
    radius: Int,
    @DrawableRes errResId: Int? = null,
    overrideSize: Boolean = false
) {
    if (isInvalid(view.context)) {
        return
    }
    if (bitmap == null && errResId != null) {
        view.setImageResource(errResId)
    } else {
        // The second RoundedCornersTransformation argument is the margin, fixed at 0, so the
        // corners are rounded at the bitmap's edge.
        var requestOption = RequestOptions().transform(RoundedCornersTransformation(radius, 0))
        if (errResId != null) {
            requestOption = requestOption.placeholder(errResId)
        }
        if (overrideSize) {
            // SIZE_ORIGINAL keeps the bitmap at its own dimensions instead of scaling it to the
            // view's measured size.
            requestOption = requestOption.override(Target.SIZE_ORIGINAL)
        }
        Glide.with(view.context)
            .asBitmap()
            .load(bitmap)
            .apply(requestOption)
            .into(view)
    }
}

/**
 * The latest submitted load of each view; a listener sets its result only while its own load is
 * still the latest, so a late result of an earlier url does not replace a newer one.
 */
private val pendingSubmit = WeakHashMap<ImageView, Any>()

/** Records a new load as the latest of the view and returns its token. */
private fun markLatestLoad(view: ImageView): Any = Any().also { pendingSubmit[view] = it }

/** Sets the drawable only while the load of this token is still the view's latest. */
private fun setIfLatestLoad(view: ImageView, token: Any, resource: Drawable?) {
    if (pendingSubmit[view] === token) view.setImageDrawable(resource)
}

/**
 * Keeps only the top part of the image, as tall as the view's layout height (the whole image for
 * match_parent or wrap_content), and adds a cache signature of url plus holderId, e.g. "a.png"
 * with 3 gives "a.png3". The request is submitted at the layout-param size (the image's own size
 * for match_parent or wrap_content) rather than bound to the view, so the listener below is the
 * only thing that puts the result on screen.
 */
fun loadTopCropSignature(view: ImageView, url: String?, holderId: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val token = markLatestLoad(view)
    Glide.with(view.context).load(url).apply(
        RequestOptions
            .bitmapTransform(CropTransformation(0, view.layoutParams.height.coerceAtLeast(0), CropTransformation.CropType.TOP))
            .dontAnimate()
            .signature(StringSignature("$url$holderId"))
    ).listener(object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The drawable is set here by hand because submit() has no view target to receive it.
            setIfLatestLoad(view, token, resource)
            // Returning true tells Glide the result has been handled, so no target gets the
            // resource a second time.
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true marks the failure as handled, so Glide does not log it and the view
            // keeps its previous content.
            return true
        }
    })
        .submit(
            view.layoutParams.width.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL,
            view.layoutParams.height.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL
        )
}

/**
 * Same top crop and signature as loadTopCropSignature, but bound to the view with into(), so Glide
 * sets the result itself and can show the optional placeholder.
 */
fun loadTopCropSignatureOptional(view: ImageView, url: String?, @DrawableRes errHolder: Int?, holderId: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val build = Glide.with(view.context).load(url)
    // The options are built first and then applied to the prepared request inside let, so the
    // conditional placeholder can be added within the chain.
    RequestOptions
        .bitmapTransform(
            CropTransformation(0, view.layoutParams.height.coerceAtLeast(0), CropTransformation.CropType.TOP)
        )
        .dontAnimate()
        .signature(StringSignature("$url$holderId"))
        .apply {
            if (errHolder != null) {
                placeholder(errHolder)
            }
        }.let {
            build.apply(it).into(view)
        }
}

/**
 * The GIF is decoded with no transformation and a url-plus-holderId signature, submitted at the
 * layout-param size and placed on the view by the listener.
 */
fun loadGifSignature(view: ImageView, url: String?, holderId: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val token = markLatestLoad(view)
    Glide.with(view.context).asGif().load(url).apply(
        RequestOptions()
            .dontTransform()
            .signature(StringSignature("$url$holderId"))
    )
        .listener(object : RequestListener<GifDrawable> {
            override fun onResourceReady(
                resource: GifDrawable?,
                model: Any?,
                target: Target<GifDrawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Setting the GifDrawable here is the only way it reaches the view, since the
                // request was submitted rather than bound.
                setIfLatestLoad(view, token, resource)
                return true
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<GifDrawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return true
            }
        }).submit(view.layoutParams.width, view.layoutParams.height)
}

/**
 * Same GIF decoding and signature as loadGifSignature, but bound with into(), so Glide manages the
 * view and its optional placeholder.
 */
fun loadGifSignatureOptional(view: ImageView, url: String?, @DrawableRes errHolder: Int?, holderId: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val build = Glide.with(view.context).asGif().load(url)
    RequestOptions()
        .dontTransform()
        .signature(StringSignature("$url$holderId"))
        .apply {
            if (errHolder != null) {
                placeholder(errHolder)
            }
        }.let {
            build.apply(it).into(view)
        }
}

/**
 * frame(0) asks Glide's video decoder for the frame at time 0, so a video URL shows its first
 * frame, center cropped.
 */
fun loadWithFrame(view: ImageView, url: String, @DrawableRes holder: Int) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(url).apply(
        RequestOptions()
            .frame(0)
            .centerCrop()
            .placeholder(holder)
            .dontAnimate()
    ).into(view)
}

/**
 * First frame, center cropped, with a url-plus-holder signature; the frame is delivered through
 * submit() and set on the view by the listener.
 */
fun loadWithFrameSignature(view: ImageView, url: String?, holder: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val token = markLatestLoad(view)
    Glide.with(view.context).load(url).apply(
        RequestOptions()
            .frame(0)
            .signature(StringSignature("$url$holder"))
            .centerCrop()
            .dontAnimate()
    )
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                setIfLatestLoad(view, token, resource)
                return true
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return true
            }
        }).submit(view.layoutParams.width, view.layoutParams.height)
}

/**
 * Like loadWithFrameSignature, but bound to the view, so a placeholder can show while it loads and
 * Glide manages the view.
 */
fun loadWithFrameSignatureOptional(view: ImageView, url: String?, @DrawableRes errHolder: Int?, holder: Int) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(url).apply(
        RequestOptions()
            .frame(0)
            .signature(StringSignature("$url$holder"))
            .centerCrop()
            .dontAnimate()
            .apply {
                if (errHolder != null) {
                    placeholder(errHolder)
                }
            }
    ).into(view)
}

/**
 * No transformation or frame option, only a url-plus-holder signature and no animation; the image
 * is submitted at the layout-param size and set by the listener.
 */
fun loadCropSignature(view: ImageView, url: String?, holder: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val token = markLatestLoad(view)
    Glide.with(view.context).load(url)
        .apply(
            RequestOptions()
                .dontAnimate()
                .signature(StringSignature("$url$holder"))
        )
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                setIfLatestLoad(view, token, resource)
                return true
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                return true
            }
        }).submit(view.layoutParams.width, view.layoutParams.height)
}


/**
 * Same signature-only options as loadCropSignature, but bound to the view with an optional
 * placeholder.
 */
fun loadCropSignatureOptional(view: ImageView, url: String?, @DrawableRes errHolder: Int?, holder: Int) {
    if (isInvalid(view.context)) {
        return
    }
    val build = Glide.with(view.context).load(url)
    RequestOptions()
        .dontAnimate()
        .signature(StringSignature("$url$holder"))
        .apply {
            if (errHolder != null) {
                placeholder(errHolder)
            }
        }.let {
            build.apply(it).into(view)
        }
}

/**
 * Rounded corners and center crop are both set on the options; a blank or null url shows the error
 * resource directly only when one is given.
 */
fun loadCenterCrop(
    view: ImageView,
    url: String?,
    cornerRadius: Int,
    @DrawableRes errorRes: Int? = null,
    overrideSize: Boolean = false
) {
    if (isInvalid(view.context)) {
        return
    }
    // isNullOrBlank treats "", "  " and null the same, so none of them starts a request when a
    // fallback resource exists.
    if ((url.isNullOrBlank()) && errorRes != null) {
        view.setImageResource(errorRes)
    } else {
        var requestOption = RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(cornerRadius, 0)))
        if (errorRes != null) {
            requestOption = requestOption.placeholder(errorRes)
        }
        if (overrideSize) {
            requestOption = requestOption.override(Target.SIZE_ORIGINAL)
        }
        Glide.with(view.context).load(url)
            .apply(requestOption).into(view)
    }
}

/**
 * Same branching as loadCenterCrop but with rounded corners only and no center crop.
 */
fun loadRoundedUrl(
    view: ImageView,
    url: String?,
    cornerRadius: Int,
    @DrawableRes errorRes: Int? = null,
    overrideSize: Boolean = false
) {
    if (isInvalid(view.context)) {
        return
    }
    if ((url.isNullOrBlank()) && errorRes != null) {
        view.setImageResource(errorRes)
    } else {
        var requestOption = RequestOptions().transform(RoundedCornersTransformation(cornerRadius, 0))
        if (errorRes != null) {
            requestOption = requestOption.placeholder(errorRes)
        }
        if (overrideSize) {
            requestOption = requestOption.override(Target.SIZE_ORIGINAL)
        }
        Glide.with(view.context).load(url)
            .apply(requestOption).into(view)
    }
}

/**
 * Loads the image as a bitmap into a custom target that resizes the view's layout params to the
 * image's aspect ratio before showing it.
 */
fun loadWithResize(
    view: ImageView,
    url: String?,
    cornerRadius: Int,
    @DrawableRes errorRes: Int? = null,
    overrideSize: Boolean = false
) {
    if (isInvalid(view.context)) {
        return
    }
    if ((url.isNullOrBlank()) && errorRes != null) {
        view.setImageResource(errorRes)
    } else {
        var requestOption = RequestOptions().transform(RoundedCornersTransformation(cornerRadius, 0))
        if (errorRes != null) {
            requestOption = requestOption.placeholder(errorRes)
        }
        if (overrideSize) {
            requestOption = requestOption.override(Target.SIZE_ORIGINAL)
        }
        Glide.with(view.context).asBitmap().load(url)
            .apply(requestOption).into(object : CustomViewTarget<ImageView, Bitmap>(view) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Dimensions come from the decoded bitmap, so they already reflect any
                    // override or transformation set above.
                    val originWidth = resource.width
                    val originHeight = resource.height
                    val layoutParams = this.view.layoutParams
                    // Fit the longer side into 500dp, keeping the aspect ratio
                    if (originWidth > originHeight) {
                        layoutParams.width = DensityUtil.dp2px(500f)
                        // Multiplying before dividing keeps the integer result exact enough; e.g.
                        // if 500dp is 1500px, a 1200x800 bitmap gives a width of 1500 and a height
                        // of 1500*800/1200 = 1000.
                        layoutParams.height = DensityUtil.dp2px(500f) * originHeight / originWidth
                    } else {
                        layoutParams.width = DensityUtil.dp2px(500f) * originWidth / originHeight
                        layoutParams.height = DensityUtil.dp2px(500f)
                    }
                    this.view.setImageBitmap(resource)
                }

                // Neither callback changes the view, so when the request is cleared or fails, the
                // view keeps its current image and size.
                override fun onResourceCleared(placeholder: Drawable?) {

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {

                }
            })
    }
}

/**
 * Same branching as loadRoundedUrl, but decoded as a bitmap and with both the memory and disk
 * caches skipped, so every call fetches the source again.
 */
fun loadRounded(
    view: ImageView,
    url: String?,
    cornerRadius: Int,
    @DrawableRes errorRes: Int? = null,
    overrideSize: Boolean = false
) {
    if (isInvalid(view.context)) {
        return
    }
    if ((url.isNullOrBlank()) && errorRes != null) {
        view.setImageResource(errorRes)
    } else {
        var requestOption = RequestOptions().transform(RoundedCornersTransformation(cornerRadius, 0))
        if (errorRes != null) {
            requestOption = requestOption.placeholder(errorRes)
        }
        if (overrideSize) {
            requestOption = requestOption.override(Target.SIZE_ORIGINAL)
        }
        Glide.with(view.context).asBitmap().load(url)
            .apply(requestOption.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(view)
    }
}

/**
 * dontTransform clears earlier transformations, and then center crop is added, so center crop is
 * the only transformation applied; the placeholder is used only when holder is non-null.
 */
fun loadCropPlaceholder(view: ImageView, url: String?, @DrawableRes holder: Int? = null) {
    if (isInvalid(view.context)) {
        return
    }
    val build = Glide.with(view.context).load(url)
    RequestOptions().dontAnimate().dontTransform().centerCrop().apply {
        if (holder != null) {
            placeholder(holder)
        }
    }.let {
        build.apply(it).into(view)
    }
}

/**
 * A null url does nothing; otherwise the extension chooses between the GIF and the plain loader.
 */
fun loadAuto(view: ImageView, url: String?, extension: String?) {
    if (isInvalid(view.context)) {
        return
    }
    url?.let {
        // The match is exact and case-sensitive, so only "GIF" goes to loadGif; "gif" or null uses
        // loadUrl.
        when (extension) {
            "GIF" -> loadGif(view, url)
            else -> loadUrl(view, url)
        }
    }
}

/**
 * Both caches are turned off, so the image is neither read from nor written to the memory or disk
 * cache.
 */
fun loadDiskCache(view: ImageView, url: String?) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(url)
        .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(view)
}

/**
 * Activity是否已不可用
 */
fun isInvalid(context: Context?): Boolean {
    // The result is negated, so true means the context is not a live activity and loading should
    // stop.
    return !ActivityUtils.isActivityAlive(context)
}

/**
 * Shared for the whole process and keyed by the resource id as text, so each resource id maps to a
 * single drawable reused by every view.
 */
private val cache = HashMap<String, RoundImageDrawable>()
/**
 * The drawable is created with the context of the first view that asks for that resId and is
 * reused for every later call with the same resId.
 */
fun getRoundDrawable(view: ImageView, resId: Int): RoundImageDrawable {
    var roundImageDrawable = cache[resId.toString()]
    if (roundImageDrawable == null) {
        roundImageDrawable = RoundImageDrawable(view.context, resId)
        cache[resId.toString()] = roundImageDrawable
    }
    // Corner ratio and shape are set again on every call because the cached instance is shared and
    // may have been changed since it was stored.
    roundImageDrawable.setCornerRatio(1f)
    roundImageDrawable.setShape(1)
    return roundImageDrawable
}

/**
 * Crops the loaded image to a circle; when errId is given, the placeholder is the cached round
 * drawable for that resource.
 */
fun loadRoundDrawable(view: ImageView, url: String?, @DrawableRes errId: Int? = null) {
    if (isInvalid(view.context)) {
        return
    }
    if (errId != null) {
        Glide.with(view.context).load(url)
            .apply(RequestOptions().placeholder(getRoundDrawable(view, errId)).circleCrop()).into(view)
    } else {
        Glide.with(view.context).load(url)
            .apply(RequestOptions().circleCrop()).into(view)
    }
}

/**
 * Crops the image to width by height through a bitmap transformation and turns off the transition
 * animation.
 */
fun loadWithTransform(view: ImageView, url: String?, width: Int, height: Int) {
    if (isInvalid(view.context)) {
        return
    }
    Glide.with(view.context).load(url)
        .apply(RequestOptions.bitmapTransform(MultiTransformation(CropTransformation(width, height))).dontAnimate())
        .into(view)
}

/**
 * The loaders under the names their callers use, e.g. ImageLoader.loadImage(view, url, holder):
 * each hands the call to the function above that does that load.
 */
object ImageLoader {

    /**
     * Without a placeholder the plain loadUrl runs; with one, loadWithOptionRes shows it while
     * loading and, since no error drawable is set, also when the url is null or fails.
     */
    fun loadImage(view: ImageView, url: String?, @DrawableRes placeholder: Int? = null) {
        if (placeholder == null) {
            loadUrl(view, url)
        } else {
            loadWithOptionRes(view, url, placeholder)
        }
    }

    fun load(view: ImageView, url: String?, @DrawableRes placeholder: Int? = null) =
        loadImage(view, url, placeholder)

    fun display(view: ImageView, url: String?, @DrawableRes placeholder: Int?) =
        loadImage(view, url, placeholder)

    fun loadWithPlaceholder(view: ImageView, url: String?, @DrawableRes placeholder: Int?) =
        loadImage(view, url, placeholder)

    fun loadImageWithPlaceholder(view: ImageView, url: String?, @DrawableRes placeholder: Int?) =
        loadImage(view, url, placeholder)

    fun loadWithDefault(view: ImageView, url: String?, @DrawableRes placeholder: Int?) =
        loadImage(view, url, placeholder)

    fun loadHeader(view: ImageView, url: String?, @DrawableRes placeholder: Int?) =
        loadImage(view, url, placeholder)

    fun loadIcon(view: ImageView, url: String?, @DrawableRes placeholder: Int?) =
        loadImage(view, url, placeholder)

    fun loadPreview(view: ImageView, url: String?) = loadUrl(view, url)

    /**
     * A single picture keeps its aspect ratio (loadWithResize); grid pictures are cropped to the
     * cell (loadCenterCrop).
     */
    fun loadSingleImage(view: ImageView, url: String?, radius: Int, @DrawableRes errorRes: Int?, overrideSize: Boolean) =
        loadWithResize(view, url, radius, errorRes, overrideSize)

    fun loadGridImage(view: ImageView, url: String?, radius: Int, @DrawableRes errorRes: Int?, overrideSize: Boolean) =
        loadCenterCrop(view, url, radius, errorRes, overrideSize)
}
