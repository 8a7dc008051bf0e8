package com.brametix.core.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinUser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * jna 헬퍼
 **/
public class JNAHelper {
   
	// -----------------------------------------------------------------------------------------
	// 전체 핸들 정보 표시
	// 	ex) JNAHelper.printAllHandles();
	// -----------------------------------------------------------------------------------------
	public static void printAllHandles(){
		try {
			User32.INSTANCE.EnumWindows(new WinUser.WNDENUMPROC(){ 
               // 표시된 창 번호
               private int count = 0;

               public boolean callback(WinDef.HWND hWnd, Pointer data){
                  char[] windowText = new char[512];
                  
                  User32.INSTANCE.GetWindowText(hWnd, windowText, 512);
                  String wText = Native.toString(windowText);

                  // get rectangle of each window
                  WinDef.RECT rectangle = new WinDef.RECT();
                  User32.INSTANCE.GetWindowRect(hWnd, rectangle);

                  // Windows with an empty title or that are hidden are skipped and do not advance
                  // the counter.
                  if(!wText.isEmpty() && User32.INSTANCE.IsWindowVisible(hWnd)){
                	  
                     char[] c = new char[512];
                     User32.INSTANCE.GetClassName(hWnd, c, 512);
                     // The buffer is fixed at 512 chars, so trim strips the trailing NUL padding
                     // after the class name.
                     String clsName =String.valueOf(c).trim();   
                     	
                     StringBuffer buff = new StringBuffer();
                     
                     // The counter is pre-incremented, so numbering starts at 1 and runs across
                     // all callbacks of this one enumeration.
                     buff.append("번호"+":"+(++count));
                     buff.append(","+"텍스트"+":"+wText);
                     buff.append(",위치"+":("+(rectangle.left+","+rectangle.top+")~("));
                     buff.append((rectangle.right+","+rectangle.bottom));
                     buff.append(")"+",클래스네임"+":"+clsName);
                     
                     System.out.println( buff.toString());
                  }

                  // Returning true keeps EnumWindows going through every top-level window.
                  return true;

               }
            }, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Opens the uri with its default handler on the Windows platform.
	 * @param uri URI to be opened.
	 * @throws Exception if the URI cannot be opened
	 */
	public void open(String uri) throws Exception {
	    // requireNonNull makes a null uri fail with NullPointerException before any native call is
	    // made.
	    WinDef.INT_PTR result = Shell32.INSTANCE.ShellExecute(
	        null, "open", Objects.requireNonNull(uri), null, null, WinUser.SW_SHOWNORMAL
	    );
	    // ShellExecute returns a value above 32 on success; any result of 32 or less is an error
	    // code, so all of those raise.
	    if (result.intValue() <= 32) {
	        throw new Exception("Cannot open URI: " + uri);
	    }
	}
	
	
	/**
	 * 프로세스 찾기.
	 * 파라미터로 받은 name 을 포함하는 모든 프로세스를 찾는다.  
	 *   ex) Map<Integer, String> processes   = findProcesses("vlc");
	 * @param name Case-insensitive name fragment of the process.
	 * @return A {@code Map} Key: process id, value: process name.
	 */
	public static Map<Integer, String> findProcesses(String name) {
	    Objects.requireNonNull(name);
	    // Both sides are lowercased so matching ignores case; an empty name matches every process
	    // walked.
	    String needle = name.toLowerCase();
	    Map<Integer, String> processIds = new HashMap<>();
	    com.sun.jna.platform.win32.Kernel32 kernel32 = com.sun.jna.platform.win32.Kernel32.INSTANCE;
	    WinNT.HANDLE snapshot = kernel32.CreateToolhelp32Snapshot(Tlhelp32.TH32CS_SNAPPROCESS, null);
	    try {
	        Tlhelp32.PROCESSENTRY32.ByReference entry = new Tlhelp32.PROCESSENTRY32.ByReference();
	        if (kernel32.Process32First(snapshot, entry)) {
	            // the first entry is already filled by Process32First
	            do {
	                String processName = new String(entry.szExeFile).trim();
	                if (processName.toLowerCase().contains(needle)) {
	                    // Results are keyed by process id, so each id appears once while names may
	                    // repeat across keys.
	                    processIds.put(entry.th32ProcessID.intValue(), processName);
	                }
	            } while (kernel32.Process32Next(snapshot, entry));
	        }
	    } finally {
	        // The snapshot handle is closed in finally, even if the walk throws.
	        kernel32.CloseHandle(snapshot);
	    }
	    
	    return processIds;
	}
	
	/**
	 * 윈도우 포커스
	 * @param hwnd 포커스할 창 핸들
	 */
	private static void focusWinOs(WinDef.HWND hwnd) {
		// The window is restored first so a minimized window is shown again before it is made
		// foreground.
		User32.INSTANCE.ShowWindow(hwnd, User32.SW_RESTORE);
		User32.INSTANCE.SetForegroundWindow(hwnd);
	}
	
	/**
	 * 다른 윈도우로 전환
	 * @param title (창)타이틀 
	 * @return 창을 찾아 전환했으면 true
	 */
	public static boolean switchToWinOs(String title) {
	      WinDef.HWND hwnd = User32.INSTANCE.FindWindow(null, title); 
	      // FindWindow matches the exact title; if no window has it, the result is null and
	      // nothing is focused.
	      if (hwnd == null ) return false;
	      focusWinOs(hwnd);
	      return true;
	}
	
	
	// ---------------------------------------------------------------------
	// 테스트
	// ---------------------------------------------------------------------
	public static void test() throws Exception {
	
		String tempPath    =  Kernel32Util.getTempPath(); // 임시 디렉토리
		System.out.println(tempPath);
			
		// 프로세스 복수 대상 검색
		Map<Integer, String> process = findProcesses("PotPlayer");
		System.out.println(process.size());
			
		String filePath   = "D:\\[Down]\\뭉쳐야 찬다2.E04.210829.720p-NEXT.mp4";
		File file = new File(filePath);
        String contentType = file.toURI().toURL().openConnection().getContentType();
		System.out.println(":"+contentType );
	}

		
	public static void test2() {
		
	}
		
	public static void main(String[] args) {
		try {
			test();
			
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
}
