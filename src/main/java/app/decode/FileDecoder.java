/*
 * Glide decoder that passes a File through as its own resource: handles and decode forward to the
 * two public methods, which accept every file and wrap it in a FileResource without using width,
 * height or options.
 */
package app.decode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileDecoder implements ResourceDecoder<File, File> {
   @Override
   public boolean handles(File source, Options options) {
      return canHandleFile(source,options);
   }

   @Override
   public Resource<File> decode(File source, int width, int height, Options options) {
      return decodeFile(source,width,height,options);
   }

   public boolean canHandleFile(File file, Options options) {
      return true;
   }
   public Resource<File> decodeFile(File file, int width, int height, Options options) {
      return new FileResource(file);
   }
}
