/*
 * Loads a page thumbnail into an ImageView through Glide, using an IssueMediaThumbnail built from
 * the issue and media as the model. Each request gets a 60000 ms HTTP timeout and shows the issue
 * placeholder both while loading and on error.
 */
package se.synenia.media.reader.replica;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.R;
import se.synenia.media.reader.imageloader.IssueMediaThumbnail;

import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

public class ThumbnailImageLoader {

  private static void loadThumbnailIntoImageView(IssueIdentifier identifier, @NonNull Media media,
    @NonNull ImageView imageView) {
    Glide.with(
      imageView.getContext()).load(new IssueMediaThumbnail(identifier, media))
      .set(HttpGlideUrlLoader.TIMEOUT, 60000)
      .placeholder(R.drawable.placeholder_issue)
      .error(R.drawable.placeholder_issue)
      .into(imageView);
  }

  /**
   * With null media no Glide request is made and the placeholder drawable is set directly.
   */
  public static void loadThumbnail(IssueIdentifier issueIdentifier, @Nullable Media media, @NonNull ImageView imageView) {
    if (media != null) {
      loadThumbnailIntoImageView(issueIdentifier, media, imageView);
    } else {
      imageView.setImageDrawable(imageView.getContext()
        .getResources()
        .getDrawable(R.drawable.placeholder_issue));
    }
  }
}
