/*
 * Walks a directory tree with commons-io DirectoryWalker and collects the files that suit one
 * media type. While it walks, it also records the names of subtitle files for movie-like types.
 * gathering sets the media type, starts the walk and returns the matches. handleDirectory lets the
 * walk enter every directory, limited only by the depth given to the constructor.
 */
package com.brametix.core.file;

import com.brametix.model.type.MediaType;
import com.brametix.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

public class FileGathering
  extends DirectoryWalker<File>
{
  MediaType mediaType;
  /**
   * This list is never cleared, so repeated gathering calls on one instance keep adding to it.
   */
  List<String> fileNameListHasSubTitle = new ArrayList<>();
  
  public FileGathering(int depthLimit)
  {
    // A null filter lets the walker consider every file and directory. A negative depth limit
    // means no limit in DirectoryWalker.
    super(null, depthLimit);
  }
  
  public List<File> gathering(String dirPath, MediaType mediaType)
    throws IOException
  {
    File dir = new File(dirPath);
    this.mediaType = mediaType;
    List<File> results = new ArrayList<>();
    walk(dir, results);
    return results;
  }
  
  protected boolean handleDirectory(File directory, int depth, Collection<File> results)
  {
    return true;
  }
  
  protected void handleDirectoryEnd(File directory, int depth, Collection<File> results)
    throws IOException
  {}
  
  /**
   * A null mediaType throws NullPointerException in the switch. Media types with no case, such as
   * Temp, add nothing.
   */
  protected void handleFile(File file, int depth, Collection<File> results)
  {
    switch (this.mediaType)
    {
    case Movie: 
    case TV: 
    case Adult: 
      if (FileUtil.isMovieFile(file.getName())) {
        results.add(file);
      }
      if (FileUtil.isSubTitleFile(file.getName()))
      {
        // The list stores FileUtil.getFileName of the subtitle's name, not the File.
        String fName = FileUtil.getFileName(file.getName());
        this.fileNameListHasSubTitle.add(fName);
      }
      break;
    case Image: 
    case AdultImage: 
      if ((FileUtil.isZipFile(file.getName())) || 
        (FileUtil.isImageFile(file.getName()))) {
        results.add(file);
      }
      break;
    case Music: 
      if (!FileUtil.isMusicFile(file.getName())) {
        break;
      }
      results.add(file);
      
      break;
    case Document: 
      // Document is the only type that accepts every file without checking its name.
      results.add(file);
    }
  }
  
  public List<String> getFileNameListHasSubTitle()
  {
    return this.fileNameListHasSubTitle;
  }
}
