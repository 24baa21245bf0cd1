/*
 * Provides one shared transformation that returns its input resource unchanged; because it holds
 * no state, one instance serves every caller.
 */
package app.image.transform;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public class IdentityTransformation implements ResourceTransformation {
    private static final IdentityTransformation instance = new IdentityTransformation();

    public static ResourceTransformation get() {
        return instance;
    }

    @Override // app.image.transform.ResourceTransformation
    public Resource transform(Resource resource, Options options) {
        return resource;
    }
}
