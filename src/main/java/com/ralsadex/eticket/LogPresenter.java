/*
 * Drives a debug-log screen: it switches file logging on or off through a DebugLogsContract, asks
 * it for a log file path, writes the logs to that file and hands the screen the options for
 * sending it. Each public action does nothing while no screen is attached. start rebuilds the
 * screen from the recording flag, the stored path and the permission flag. The permission flag set
 * by the grant and deny callbacks gates sendLogs, and startSession fills in the path that sendLogs
 * and the title use.
 */
package com.ralsadex.eticket;

public class LogPresenter extends ScreenViewModel<TicketCallbacks>
{
    private DebugLogsContract fileLogger;
    private ProductRepository dataSource;
    private LogMailer mailer;
    private LogCollector collector;
    /**
     * Path reported by requestDebugInfo; it starts as an empty string, becomes the marker CLEARED
     * after endSession, and is always what the title shows.
     */
    private String filePath;
    private boolean hasFilePermission = false;
    /**
     * Decides in start whether enableLogging or disableLogging re-applies the screen state.
     */
    private boolean recording;

    public LogPresenter(DebugLogsContract fileLogger, ProductRepository dataSource)
    {
        this.fileLogger=fileLogger;
        this.dataSource=dataSource;
        this.filePath="";
        // The mailer and the collector are both built over the same logger passed in.
        mailer=new LogMailer(fileLogger);
        collector=new LogCollector(this.fileLogger);
    }

    private void enableLogging()
    {
        if(getScreen()==null)
            return;

        recording=true;
        getScreen().clearSelection();
    }

    private void disableLogging()
    {
        if(getScreen()==null)
            return;

        recording=false;
        getScreen().showRetry();
    }

    @Override
    public void start()
    {
        if(getScreen()==null)
            return;

        if(recording)
            enableLogging();
        else
            disableLogging();

        getScreen().showTitle(filePath);

        if(!hasFilePermission)
            getScreen().hideLoading();

        getScreen().showLoading();
    }

    public LogCollector getCollector()
    {
        return collector;
    }

    public LogMailer getMailer()
    {
        return mailer;
    }

    public void startSession()
    {
        if(getScreen()==null)
            return;

        // The screen stays in recording mode until the debug info arrives, and then the callback
        // switches it back.
        enableLogging();
        fileLogger.setLoggingEnabled(false);

        fileLogger.requestDebugInfo(new DebugLogsContract.InfoCallback()
        {
            @Override
            public void onInfo(String info)
            {
                // The screen may have detached before requestDebugInfo reports back, so it is checked
                // again here.
                if(getScreen()==null)
                    return;

                disableLogging();
                filePath=info;
                getScreen().showTitle(filePath);
            }
        });
    }

    public void sendLogs()
    {
        if(getScreen()==null)
            return;

        if(!hasFilePermission)
        {
            getScreen().showMessage("We can't send email because we don't have file permission");
            return;
        }

        // filePath starts non-null, so null can only come from the requestDebugInfo result.
        if(filePath==null)
            return;

        String msg="Bonjour, moi. Les logs sont en PJ.";
        String subject="logs Transit";
        String[] recipients={"support@mailer.example"};
        String file=fileLogger.writeLogsToFile(filePath);

        // A null from writeLogsToFile means the file could not be written, and no send options are
        // offered.
        if(file==null)
        {
            getScreen().showMessage("file could not be created/written");
            return;
        }

        getScreen().showOptions(recipients,subject,msg,file);
    }

    public void endSession()
    {
        if(getScreen()==null)
            return;

        getScreen().showToast("ending session");

        fileLogger.setLoggingEnabled(false);
        fileLogger.clearLogFiles();
        filePath="CLEARED";

        getScreen().showTitle(filePath);
    }

    public void beginLogging()
    {
        if(getScreen()==null)
            return;

        getScreen().showToast("starting session");
        fileLogger.setLoggingEnabled(true);
    }

    public void onPermissionGranted()
    {
        if(getScreen()==null)
            return;

        // The flag only changes while a screen is attached, so a grant or denial arriving with no
        // screen leaves it as it was.
        hasFilePermission=true;
    }

    public void onPermissionDenied()
    {
        if(getScreen()==null)
            return;

        getScreen().showMessage("We should have permission to write files");
        hasFilePermission=false;
    }
}
