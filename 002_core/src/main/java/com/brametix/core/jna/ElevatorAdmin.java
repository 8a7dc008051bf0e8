/*
 * Launches programs elevated through ShellExecuteEx with the runas verb, checks whether the
 * current process token is elevated, and resets a folder's permissions with a chain of icacls
 * runs. executeAsAdmin returns as soon as the launch is accepted. executeAsAdminHidden blocks
 * until the elevated process exits, and that is what lets changeFolderGrant apply its icacls steps
 * one after another. A failed launch becomes a RuntimeException that carries the Windows error
 * code and its message.
 */
package com.brametix.core.jna;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;

public class ElevatorAdmin {
    
    
    
    /**
     * Starts command elevated with the default show state and does not wait for it; a null args
     * leaves lpParameters unset, so no arguments are passed.
     */
    public static void executeAsAdmin(String command , String args) {
        ShellAPI.SHELLEXECUTEINFO execInfo = new ShellAPI.SHELLEXECUTEINFO();
        execInfo.lpFile = command;
        if(args != null) {
            execInfo.lpParameters = args;
        }
        execInfo.nShow = WinUser.SW_SHOWDEFAULT;
        // This flag asks ShellExecuteEx to return hProcess, which is closed once the launch succeeded.
        execInfo.fMask = Shell32.SEE_MASK_NOCLOSEPROCESS;
        execInfo.lpVerb = "runas"; // force elevation
        boolean result = Shell32.INSTANCE.ShellExecuteEx(execInfo);

        if (!result) {
            // GetLastError is read right after the failed call, before any other native call can
            // overwrite it; a declined elevation prompt also ends up in this branch.
            int lastError = Kernel32.INSTANCE.GetLastError();
            String errorMessage = Kernel32Util.formatMessageFromLastErrorCode(lastError);
            throw new RuntimeException("Error performing elevation: " + lastError + ": " + errorMessage + " (apperror="
                    + execInfo.hInstApp + ")");
        }
        // hProcess can be null even when the launch succeeds, so the handle is closed only when it
        // is present.
        if (execInfo.hProcess != null) {
            Kernel32.INSTANCE.CloseHandle(execInfo.hProcess);
        }

    }
    

    /**
     * Run user provided command on windows as administrator with a hidden window and wait for it to finish
     * @param command
     * @param args
     */
    public static void executeAsAdminHidden(String command , String args) {
        ShellAPI.SHELLEXECUTEINFO execInfo = new ShellAPI.SHELLEXECUTEINFO();
        execInfo.lpFile = command;
        if(args != null) {
            execInfo.lpParameters = args;
        }
        // SW_HIDE keeps the launched tool's window from showing while the caller waits for it.
        execInfo.nShow = WinUser.SW_HIDE;
        execInfo.fMask = Shell32.SEE_MASK_NOCLOSEPROCESS;
        execInfo.lpVerb = "runas"; // force elevation
        boolean result = Shell32.INSTANCE.ShellExecuteEx(execInfo);
        
       
        if (!result) {
            int lastError = Kernel32.INSTANCE.GetLastError();
            String errorMessage = Kernel32Util.formatMessageFromLastErrorCode(lastError);
            throw new RuntimeException("Error performing elevation: " + lastError + ": " + errorMessage + " (apperror="
                    + execInfo.hInstApp + ")");
        }
        
        WinNT.HANDLE hProcess = execInfo.hProcess;
        // INFINITE blocks the caller until the elevated process ends, so successive calls never
        // overlap.
        Kernel32.INSTANCE.WaitForSingleObject(hProcess, WinBase.INFINITE);
        Kernel32.INSTANCE.CloseHandle(hProcess);
        
    }

    
    /**
     * Behaves exactly like executeAsAdmin: elevated, visible, and not waited on.
     */
    public static void runCommandAsAdmin(String command, String arg) {
        executeAsAdmin(command, arg);
    }

    /**
     * Return true if run as
     * "Run as administrator".
     */
    public static boolean isWindowsAdmin() {
        // The finally block closes the token handle on every return path, including when either
        // query fails.
        WinNT.HANDLEByReference hToken = new WinNT.HANDLEByReference();
        try {
            if (!Advapi32.INSTANCE.OpenProcessToken(Kernel32.INSTANCE.GetCurrentProcess(),
                    WinNT.TOKEN_QUERY, hToken)) {
                return false;
            }
            WinNT.TOKEN_ELEVATION elevation = new WinNT.TOKEN_ELEVATION();
            // returnLength starts at the structure size, and GetTokenInformation overwrites it
            // with the number of bytes it wrote.
            IntByReference returnLength = new IntByReference(elevation.size());
            if (!Advapi32.INSTANCE.GetTokenInformation(hToken.getValue(),
                    WinNT.TOKEN_INFORMATION_CLASS.TokenElevation, elevation, elevation.size(), returnLength)) {
                return false;
            }
            // TokenIsElevated is nonzero for an elevated token and 0 otherwise.
            return elevation.TokenIsElevated != 0;
        } finally {
            if (null != hToken.getValue()) {
                Kernel32.INSTANCE.CloseHandle(hToken.getValue());
            }
        }
    }

    /**
     * Return true if the current process token is elevated.
     */
    public static boolean isRunAsAdmin() {
        WinNT.HANDLEByReference hToken = new WinNT.HANDLEByReference();
        if (!Advapi32.INSTANCE.OpenProcessToken(Kernel32.INSTANCE.GetCurrentProcess(), WinNT.TOKEN_QUERY, hToken)) {
            return false;
        }

        IntByReference tokenInformationLength = new IntByReference();
        // This first call passes no buffer and is made only to learn the required length in
        // tokenInformationLength; its false return is expected and ignored.
        Advapi32.INSTANCE.GetTokenInformation(hToken.getValue(), WinNT.TOKEN_INFORMATION_CLASS.TokenElevation, null, 0,
                tokenInformationLength);

        final WinNT.TOKEN_ELEVATION elevation = new WinNT.TOKEN_ELEVATION();
        boolean read = Advapi32.INSTANCE.GetTokenInformation(hToken.getValue(), WinNT.TOKEN_INFORMATION_CLASS.TokenElevation,
                elevation, tokenInformationLength.getValue(), tokenInformationLength);
        // The handle is closed before the result is checked, so both outcomes release it.
        Kernel32.INSTANCE.CloseHandle(hToken.getValue());
        if (!read) {
            return false;
        }
        if (elevation.TokenIsElevated != 0) {
            return true;
        }
        return false;
    }

    
    /**
     * 관리자 권한 grant 를 별도로 주기 
     * @param folderPath
     */
    public static void changeFolderGrant(String folderPath) {
    
        try {
            // quoteArgument throws IllegalArgumentException for a null path or one containing a
            // double quote; the catch below only prints it, and no icacls run starts.
            String quotedPath = quoteArgument(folderPath);

            // /inheritance:r removes the inherited entries first, so afterwards only the explicit
            // grants added below apply.
            String removeInheritance = quotedPath + " /inheritance:r";
            executeAsAdminHidden("icacls.exe", removeInheritance);
            
            // Full control goes to the user running the program, not to every local account.
            String grantPermissions = quotedPath + " /grant " + quoteArgument(System.getProperty("user.name")) + ":(OI)(CI)F /T /C";
            // (OI)(CI)F gives full control that files and subfolders inherit, /T applies it
            // through the whole tree, and /C continues past per-file errors.
            executeAsAdminHidden("icacls.exe", grantPermissions);
            
            String grantSystemPermissions = quotedPath + " /grant \"NT AUTHORITY\\SYSTEM\":(OI)(CI)F /T /C";
            executeAsAdminHidden("icacls.exe", grantSystemPermissions);
            
            String grantAdminPermissions = quotedPath + " /grant Administrators:(OI)(CI)F /T /C";
            executeAsAdminHidden("icacls.exe", grantAdminPermissions);
            
            // Reached whenever all four launches return without an exception, whatever icacls
            // itself reported.
            System.out.println("Permissions updated successfully : " + folderPath);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * Wraps path in double quotes for a command line and doubles any trailing backslashes so the
     * closing quote is not read as escaped: C:\data\ becomes "C:\data\\".
     */
    private static String quoteArgument(String path) {
        if (path == null || path.indexOf('"') >= 0) {
            throw new IllegalArgumentException("Invalid folder path: " + path);
        }
        int end = path.length();
        StringBuilder trailing = new StringBuilder();
        while (end > 0 && path.charAt(end - 1) == '\\') {
            trailing.append('\\');
            end--;
        }
        return "\"" + path + trailing + "\"";
    }
    
    
    public static void main(String[] args) {
        // Runs changeFolderGrant on one fixed folder path.
        ElevatorAdmin.changeFolderGrant("E:\\[Down]\\test4");
        
    }
    
}
