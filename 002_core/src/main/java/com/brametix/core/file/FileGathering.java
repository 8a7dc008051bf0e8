/*
 * Collects files under a directory whose extension fits the media type chosen at construction, and
 * for the video types also records the names of subtitle files it meets. The constructor fixes the
 * extension list and the subtitle flag. The public gathering call then builds an empty list and
 * hands it to a private recursive walk that appends to that one list. The subtitle name list is
 * instance state that nothing here clears, so repeated calls on one instance keep adding to it.
 * The Nio and DirectoryStream helpers are separate walks that never touch that state.
 */
package com.brametix.core.file;

import com.brametix.model.type.MediaType;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.brametix.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

import lombok.Getter;

public class FileGathering {

	MediaType mediaType ;
	
	// 필터의 대상이 되는 확장자들...
	String[] filterExtension ;			
	
	// Movie 타입일경우 자막 확인을 위해서 존재...
	boolean reqSubtitle = false;

	/**
	 * Filled only while reqSubtitle is true. The getter hands out this list itself, so callers
	 * also see later additions.
	 */
	@Getter
	List<String> fileNameListHasSubTitle = new ArrayList<>();	


	public FileGathering(MediaType mediaType) {
		super();
		this.mediaType = mediaType;
		
		// Music gets no subtitle tracking. Document takes every file (see gathering); another type
		// not listed here leaves filterExtension null, which matches only names without extension.
		switch(mediaType) {
		case Movie:
		case Adult:
		case TV:		
			filterExtension = FileUtil.FILE_EXTENSION_TYPE_MOVIE;
			reqSubtitle = true;
			break;
		case AdultImage:
		case Image: {
				// The zip and image lists are joined into a new array, so neither FileUtil array
				// is changed and archive files are gathered alongside images.
				List<String> list1= new ArrayList<>(Arrays.asList(FileUtil.FILE_EXTENSION_TYPE_ZIP));
				list1.addAll(Arrays.asList(FileUtil.FILE_EXTENSION_TYPE_IMAGE));
				filterExtension = list1.toArray(new String[0]);
			}
			break;			
		case Music:
			filterExtension = FileUtil.FILE_EXTENSION_TYPE_AUDIO;
			break;
		}	
	
	}	

	/**
	 * 디렉토리에서 필터 확장자에 맞는 파일을 모은다.
	 *
	 * @param dirPath
	 * @param subOpen 하위 폴더까지 탐색할지 여부
	 * @return
	 */
	public List<File> gathering (String dirPath, boolean subOpen) {		
		
		File directory = new File(dirPath);
        // 1000 is only an initial capacity, and the list grows past it.
        List<File> result = new ArrayList<>(1000); 
        
        return gathering(directory, subOpen, result );
	}

	/**
	 *
	 * return 값은 필요 없으나, 외부에서 사용시 리턴 해야하므로 결과를 만들어서 리턴함. 
	 * 
	 * @param directory
	 * @param subOpen
	 * @param result
	 * @return
	 */
	private List<File> gathering(File directory, boolean subOpen, List<File> result ) {
		
		// Subdirectories are held here and walked only after every file of this directory is
		// handled, so a directory's own files come before its subfolders' files in the result.
		List<File> dirList = new ArrayList<>(10);		
       
        // A path that is not a directory, or does not exist, returns the list unchanged; from the
        // public entry that means an empty list.
        if (directory.isDirectory()) {
           
            File[] fList = directory.listFiles();
            // 읽을 수 없는 디렉토리는 null이 온다.
            if (fList == null) {
                return result;
            }
            for (File file : fList) {
                if (file.isFile()) {   
                	// Document accepts every file. Otherwise the name is lower-cased before
                	// matching, so an extension entry with upper-case letters never matches.
                	if(mediaType == MediaType.Document || FilenameUtils.isExtension(file.getName().toLowerCase() , filterExtension) ) {                		
                		result.add(file);
                	}
                	
                	// This check is separate from the filter above, so the name of a subtitle file
                	// is recorded even when the file is not added to the result.
                	if(reqSubtitle &&   FileUtil.isSubTitleFile(file.getName())) {
                		String fName = FileUtil.getFileName(file.getName());
                		
                		fileNameListHasSubTitle.add(fName);
                	}
                	
                		
                } else if (subOpen) {
                    // directory 
                    if(file.isDirectory() )  {
                    	dirList.add(file);
                    }
                }
            }

            // 이부분은 하위폴더를 메모리에 계속 들고 있다가 돌리는 .. 
            for(File dir : dirList) {
            	// The same list is passed down and returned, so every level appends to one list
            	// and reassigning result changes nothing.
            	result = gathering(dir, subOpen, result);
            }
            
        }
		return result;
	}


	
    /**
     * Times a Files.walk pass of up to 100 levels that counts the regular files
     * FileUtil.isMovieFile accepts. An IOException is printed, and the elapsed time is still
     * printed afterwards.
     */
    private static void testNio(String dirPath) {
		BenchmarkTimer bm = new BenchmarkTimer() ;
		bm.start();
		
    	try ( Stream<Path> walk = Files.walk( Paths.get(dirPath), 100)	){
    		// 영화 파일만 거름. 
    		List<Path> mediaList = walk.filter(Files::isRegularFile).filter(f -> FileUtil.isMovieFile(f.getFileName().toString())).toList();  
    		
    		System.out.println("mediaList size : " + mediaList.size());
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}			
		
		bm.stop();
		
		System.out.println("time : " + bm.getMilliseconds());
	}
    
    
    private List<Path> testNio2(String dirPath, int maxDepth) {
    	
		// Any maxDepth other than 1 becomes 100: 1 stays a single level, while 0 or 5 both walk
		// 100 levels.
		int depth = maxDepth == 1 ? 1 : 100;
		
		// Stays empty if the walk fails to open, so the caller gets an empty list rather than
		// null.
		List<Path> mediaList = new ArrayList<>();
		
    	try ( Stream<Path> walk = Files.walk( Paths.get(dirPath), depth)	){
    		// 영화 파일만 거름. 
    		mediaList = walk.filter(Files::isRegularFile).filter(f -> FileUtil.isMovieFile(f.getFileName().toString())).toList();  

    		System.out.println("mediaList size : " + mediaList.size());
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}			
		
    	return mediaList ;
	}
    
    
    
    
	/**
	 * Recursive DirectoryStream walk with no depth limit that appends matching files to the given
	 * list and returns it. Unlike the instance walk, a null or empty extension array here accepts
	 * every file.
	 */
	private List<File> findFiles(Path rootPath, String[] filterExtension, List<File> files) {
    	
        DirectoryStream.Filter<Path> entryFilter = file -> {
            // check subdirectory
            if (file.toFile().isDirectory()) {
                // Directories always pass the filter so that the loop below can descend into them.
                return true;
            }
            
            // check filter status..
            if(filterExtension ==null || filterExtension.length == 0) {
            	return true;
            }else {
            	// check file name
            	String thisFileName = file.getFileName().toString();            	
                if (FilenameUtils.isExtension(thisFileName.toLowerCase() , filterExtension)) {                	
                    return true;
                }
                return false;
            }            
        };

        try (DirectoryStream<Path> curDirFiles = Files.newDirectoryStream(rootPath, entryFilter)) {
            for(Path curFilePath : curDirFiles){
                File toFile = curFilePath.toFile();

                // check subdirectory
                if(toFile.isDirectory()){
                    findFiles(toFile.toPath(), filterExtension, files);
                }else{
                    files.add(toFile);
                }
            }
        }catch(Exception ex){
            // A failure stops only the current directory's listing. Files already appended stay in
            // the list, and the caller's walk carries on.
            ex.printStackTrace();
        }

        return files;
    }
    
    
    /**
     * Times one recursive gathering pass for the Adult type over a fixed folder and prints the
     * file and subtitle counts.
     */
    public static void main(String[] args) {
    	
    	String dirPath = "F:\\Down\\";
    	
    	
		BenchmarkTimer bm = new BenchmarkTimer() ;
		bm.start();
    	
    	
    	FileGathering gather = new FileGathering(MediaType.Adult);
    	List<File> fileList = gather.gathering(dirPath, true );
    	
    	System.out.println("fileList size : " + fileList.size() ) ;
    	System.out.println("subtitle:" + gather.getFileNameListHasSubTitle().size() ) ;
		
		bm.stop();	
		System.out.println("time : " + bm.getMilliseconds());  
	}    
    
       
}
