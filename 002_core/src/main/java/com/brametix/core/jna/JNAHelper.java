/*
 * Wraps Windows desktop operations over JNA bindings: enumerating and printing windows, launching
 * a URI, matching processes by name, focusing a window by title, and reading an install location
 * from the registry. Every method except open is static, and there are no fields, so calls need no
 * particular order. Failures are handled per method: some print the stack trace, some return an
 * empty result, and open throws.
 */
package com.brametix.core.jna;

import com.brametix.util.Utils;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinReg;
import com.sun.jna.platform.win32.WinUser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class JNAHelper {

	public static void printAllHandles() {
		try {

			// EnumWindows calls the callback once per top-level window; every branch returns true,
			// so enumeration continues to the last window.
			User32.INSTANCE.EnumWindows(new WinUser.WNDENUMPROC() {
				// Counts the listed windows over the whole enumeration.
				int count = 0;

				@Override
				public boolean callback(WinDef.HWND hWnd, Pointer data) {
					char[] windowText = new char[512];
					User32.INSTANCE.GetWindowText(hWnd, windowText, 512);
					// Native.toString stops at the first NUL, and a 512-char buffer holds at most
					// 511 title characters.
					String wText = Native.toString(windowText);
					
					WinDef.RECT rectangle = new WinDef.RECT();
		            User32.INSTANCE.GetWindowRect(hWnd, rectangle);
					// get rid of this if block if you want all windows regardless
					// of whether
					// or not they have text
					if (wText.isEmpty()) {
						return true;
					}
					if (User32.INSTANCE.IsWindowVisible(hWnd)) {

			            char[] c = new char[512];
			            User32.INSTANCE.GetClassName(hWnd , c, 512);
				        // trim removes the NUL padding left in the unused part of the buffer,
				        // since NUL is below U+0020.
				        String clsName = String.valueOf(c).trim();
				        
				        StringBuffer buff = new StringBuffer();
				        // count only grows for printed windows, so windows that are skipped leave
				        // no gaps in the numbering.
				        buff.append("번호:" + (++count)  );
				        buff.append(",텍스트:" + wText);
				        buff.append(",위치:(" );
				        buff.append(rectangle.left + "," + rectangle.top + ")~(" );
				        buff.append(rectangle.right + "," + rectangle.bottom);
				        buff.append("),클래스네임:" + clsName);
				        
						System.out.println( buff.toString() );
					}

					return true;
				}
			}, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * Open a URI with the default application registered for it.
     *
     * @param uri The URI to be launched.
     * @throws Exception If anything goes wrong
     */
    public void open(String uri) throws Exception {
        WinDef.INT_PTR result = Shell32.INSTANCE.ShellExecute(
            null,
            "open",
            Objects.requireNonNull(uri),
            null,
            null,
            WinUser.SW_SHOWNORMAL
        );
        // ShellExecute returns a value above 32 on success; 32 or below is an error code, so for
        // example 2 (file not found) throws.
        if (result.intValue() <= 32) {
            throw new Exception("Cannot open URI: " + uri);
        }
    }
    

    /**
     * 이름을 기준으로 프로세스 id 를 찾기 
     */
	public static Map<Integer, String> findProcesses(String nameFragment) {
		// Matching is case-insensitive because both the fragment and each exe name are lowercased,
		// so "app" matches MyApp.exe; an empty fragment matches every process.
		Objects.requireNonNull(nameFragment);
		nameFragment = nameFragment.toLowerCase();

		Map<Integer, String> processIds = new HashMap<>();

		Kernel32 kernel32 = Kernel32.INSTANCE;
		// The snapshot captures the process list once, so processes started later are not seen;
		// the finally closes the snapshot handle on every path.
		WinNT.HANDLE snapshot = kernel32.CreateToolhelp32Snapshot(Tlhelp32.TH32CS_SNAPPROCESS, null);
		try {
			Tlhelp32.PROCESSENTRY32.ByReference entryReference = new Tlhelp32.PROCESSENTRY32.ByReference();

			if (kernel32.Process32First(snapshot, entryReference)) {
				// The first entry is filled by Process32First, so it is tested before the next is read.
				do {
					// szExeFile is a fixed char array padded with NULs, and trim strips that
					// padding.
					String processName = new String(entryReference.szExeFile).trim();

					if (processName.toLowerCase().contains(nameFragment)) {
						// Keys are process ids, so several processes with the same name each get
						// their own entry.
						processIds.put(entryReference.th32ProcessID.intValue(), processName);
					}
				} while (kernel32.Process32Next(snapshot, entryReference));
			}

		} finally {
			kernel32.CloseHandle(snapshot);
		}

		return processIds;
	}
	
	private static void focusWinOs(WinDef.HWND hwnd) {
	    // Restoring first brings back a minimized window, so that the foreground switch actually
	    // shows it.
	    User32.INSTANCE.ShowWindow(hwnd, WinUser.SW_RESTORE);
	    User32.INSTANCE.SetForegroundWindow(hwnd);
	   }
	
	/**
	 * 해당 윈도우 이름을 기준으로 , 해당 프로그램을 엑티브 윈도우(원도 시선 우선) 한다.
	 */
	public static boolean switchToWinOs(String title) {
	   // FindWindow with a null class matches the whole title exactly, not a fragment; null means
	   // there is no such top-level window.
	   WinDef.HWND hwnd = User32.INSTANCE.FindWindow(null, title);
	   if (hwnd == null) {
	       return false;
	   } else {
	       focusWinOs(hwnd);
	       return true;
	   }
	}
	
	/**
	 * Microsoft Webview 위치 파악하기
	 */
	public static String getWebviewLocation() {
		String loc = "";
		try {
		    // 시스템전체 설치일 경우 
			loc = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\WOW6432Node\\Microsoft\\EdgeUpdate\\Clients\\{F3017226-FE2A-4295-8BDF-00C3A9A7E4C5}", "location");
			// A machine-wide value found here is returned at once; any exception, such as a
			// missing key, is swallowed so that the per-user key is tried next.
			if(Utils.isNotEmpty(loc)) {
			    return loc;
			}
		}catch (Exception e) {
		}
		
		try {
		    // 개별설치일 경우 
			loc = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\Microsoft\\EdgeUpdate\\Clients\\{F3017226-FE2A-4295-8BDF-00C3A9A7E4C5}", "location");
			// An empty per-user value and any failure both yield "", so callers get "" when
			// neither key holds a location.
			if(!Utils.isNotEmpty(loc)) {
                return "";
            }
			return loc;
		}catch (Exception e) {
		}
		
		return "";
	}

	public static void test() throws Exception {
		// Prints the temp path, the number of matching processes, and the content type guessed for
		// a fixed file URL.
		String tempPath = Kernel32Util.getTempPath();
		System.out.println(tempPath);

		Map<Integer, String> process = findProcesses("PotPlayer");
		System.out.println(process.size());

		String filePath = "D:\\[Down]\\뭉쳐야 찬다2.E04.210829.720p-NEXT.mp4";

		File file = new File(filePath);
		String contentType = file.toURI().toURL().openConnection().getContentType();
		System.out.println(":" + contentType);

	}

	public static void test2() {

	}
	
	   

	public static void main(String[] args) {
		   
        try {
            String loc =  getWebviewLocation();
            System.out.println(loc);
        }catch(Exception e) {
            e.printStackTrace();
        }

	}

}
