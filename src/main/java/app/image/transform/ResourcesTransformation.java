/*
 * Wraps a bitmap resource as a lazily built BitmapDrawable resource bound to the given Android
 * Resources.
 */
package app.image.transform;

import android.content.res.Resources;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

public class ResourcesTransformation implements ResourceTransformation {
    private final Resources resources;

    public ResourcesTransformation(Resources resources) {
        // A null Resources fails here with an exception instead of later, when a drawable is
        // built.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        // The drawable is made only when the returned resource is read; the given resource is
        // wrapped, not converted up front.
        return LazyBitmapDrawableResource.obtain(this.resources, resource);
    }
}
