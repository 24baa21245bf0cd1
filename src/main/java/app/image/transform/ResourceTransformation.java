package app.image.transform;

import resource.Resource;

import options.Options;

/**
 * Converts one resource to another. Implementations may return the input itself, or null.
 */
public interface ResourceTransformation {
    Resource transform(Resource resource, Options options);
}
