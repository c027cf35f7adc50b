// Stand-in for the UC web view setup states (outside code no registry serves).
package com.uc.webview.export.business.state;

public enum SetupState { IDLE, SETTING_UP, DONE, EXCEPTION }
