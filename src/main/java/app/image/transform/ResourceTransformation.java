/*
 * Converts one Glide resource into another, given the load options.
 */
package app.image.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public interface ResourceTransformation {
    Resource transform(Resource resource, Options options);
}
