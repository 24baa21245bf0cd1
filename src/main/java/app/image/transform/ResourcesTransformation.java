package app.image.transform;

import android.content.res.Resources;

import resource.Resource;

import bitmap.DrawableResourceFactory;

import util.Preconditions;

import options.Options;

/**
 * Wraps the incoming resource as a drawable resource bound to the given Resources.
 */
public class ResourcesTransformation implements ResourceTransformation {
    private final Resources resources;

    public ResourcesTransformation(Resources resources) {
        this.resources = (Resources) Preconditions.checkNotNull(resources);
    }

    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        // Options are ignored here.
        return DrawableResourceFactory.obtain(this.resources, resource);
    }
}
