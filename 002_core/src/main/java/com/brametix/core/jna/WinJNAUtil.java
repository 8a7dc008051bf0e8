/*
 * Reads HKEY_CLASSES_ROOT entries to find the command registered for a file extension, or the
 * executable registered as a URL protocol handler. Errors are printed instead of rethrown, and a
 * lookup that throws before a value is read returns "".
 */
package com.brametix.core.jna;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.program.Program;

public class WinJNAUtil {

    public static String getExtProgramPath(String fileExtension) {

        // Accepts both "mp4" and ".mp4"; either one looks up the key .mp4.
        if (!fileExtension.startsWith(".")) {
            fileExtension = "." + fileExtension;
        }
        String command = "";
        try {

            // 파일 확장자를 통해 연결된 프로그램 정보를 가져옵니다.
            String fileType = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, fileExtension, null);
            System.out.println("파일 유형: " + fileType);

            // 해당 프로그램의 실행 경로를 가져옵니다.
            String commandKeyPath = fileType + "\\shell\\open\\command";
            command = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, commandKeyPath, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * 클라우드 플래어 Warp 프로세스 실행경로 찾기
     */
    public static String getCloudflareWrapProgramPath() {

        String command = "";
        try {

            command = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, "com.cloudflare.warp\\shell\\open\\command", null);

            // 따옴표로 감싼 실행 파일 경로만 추출
            Pattern p = Pattern.compile("\"(.)*\" ");
            Matcher m = p.matcher(command);
            if(m.find()) {
                command = m.group();
                command = command.replace("\"" , "");
                command = command.trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return command;
    }

    public static void main(String[] args) {
        String command = WinJNAUtil.getCloudflareWrapProgramPath();
        System.out.println("연결된 프로그램 경로: " + command);
        // Opens a fixed URL with the system's default handler through SWT.
        Program.launch("https://one.one.one.one/");

    }
}
