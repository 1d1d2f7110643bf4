/*
 * Fills placeholder tokens in HTML templates for display as text pages and answer analyses; a
 * template is either passed in or read from the app's assets. Every fill method also turns each
 * "#@n#" marker into <br/> and escapes % as &#37;. Both happen after the values are inserted, so
 * the values get the same treatment. Failures are logged and give an empty string, except
 * getAssetsFile, which gives null.
 */
package com.calratra.common.activity.other;

import android.content.res.AssetManager;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlUtils
{

    public HtmlUtils()
    {
        
    }

    public static final String ENCODING = "utf-8";

    public static final String MIME_TYPE = "text/html";

    public static final String ANLYSE_FILE_NAME = "anlyse.html";

    public static final String TEXT_ANLYSE_FILE_NAME = "test_anlyse.html";

    public static final String TAG_ANLYSE = "$anlyse";

    public static final String TAG_USER_ANSWER = "$userAnswer";

    public static final String TAG_CORRECT_ANSWER = "$correctAnswer";

    public static final String TAG_ANSWER_IMAGE = "$answerImage";

    public static final String TAG_TITLE = "$title";

    public static final String TAG_CONTENT = "$content";

    /**
     * Line-break marker in template or value text. It holds no regex metacharacters, so replaceAll
     * matches it literally.
     */
    public static final String NEW_LINE = "#@n#";

    public static final String TAG_PECENT = "&#37;";
    
    public static final String TEST_PAPER_FILE_NAME = "testpaper.html";
    
    public static final String CLAUSE = "clause.html";
    
    public static final String KNOWLEDGE_DETAIL = "knowledgedetail.html";

    /**
     * replace works literally, so the $ in the token is not a regex anchor. Example: the title
     * "50% off" becomes "50&#37; off". The escape cannot stack, since &#37; holds no %, so running
     * setContent on the result leaves it unchanged. A null data string throws inside the try and
     * yields "".
     */
    public static String setTitle(String data, String title)
    {
        String html = "";
        try
        {
            html = data.replace(TAG_TITLE, StringUtil.nullToString(title)).replaceAll(NEW_LINE,
                "<br/>").replaceAll("%", "&#37;");
        }
        catch (Exception e)
        {
            logger.e(e);
        }

        return html;
    }

    public static String setContent(String data, String content)
    {
        String html = "";
        try
        {
            html = data.replace(TAG_CONTENT, StringUtil.nullToString(content)).replaceAll(NEW_LINE,
                "<br/>").replaceAll("%", "&#37;");
        }
        catch (Exception e)
        {
            logger.e(e);
        }

        return html;
    }

    /**
     * regex is a real pattern, and every match is replaced. quoteReplacement keeps any $ or \ in
     * content literal, so they are not read as group references. A malformed pattern throws and
     * yields "".
     */
    public static String setContentByRegex(String data, String content, String regex)
    {
        String html = "";
        try
        {
            html = data.replaceAll(regex,
                java.util.regex.Matcher.quoteReplacement(StringUtil.nullToString(content))).replaceAll(NEW_LINE,
                "<br/>").replaceAll("%", "&#37;");
            
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        
        return html;
    }

    /**
     * Loads the analysis template from assets and fills it in one of three cases. A null or empty
     * user answer removes the image token and shows "--". An answer equal to the correct one
     * ignoring case ("b" against "B") gets the correct-mark image and green text. Any other answer
     * gets the error image and red text. If the asset cannot be read, getAssetsFile returns null,
     * the first replace throws, and "" comes back.
     */
    public static String getAnlyseHtml(String userAnswer, String correctAnswer, String anlyse)
    {
        String html = "";
        try
        {

            html = getAssetsFile(ANLYSE_FILE_NAME);

            if (StringUtil.isNull(userAnswer))
            {
                html = html.replace(TAG_ANSWER_IMAGE, "").replace(TAG_USER_ANSWER, "--");
            }
            else if (userAnswer.equalsIgnoreCase(correctAnswer))
            {
                html = html.replace(TAG_ANSWER_IMAGE,
                    "<img src=http://media.example/correct.png /><br/>");
                html = html.replace(TAG_USER_ANSWER, "<font color=\"green\">" + userAnswer
                    + "</font>");
            }
            else
            {
                html = html.replace(TAG_ANSWER_IMAGE,
                    "<img src=http://media.example/error.png /><br/>");
                html = html
                    .replace(TAG_USER_ANSWER, "<font color=\"red\">" + userAnswer + "</font>");
            }

            html = html.replace(TAG_CORRECT_ANSWER, StringUtil.nullToString(correctAnswer));
            html = html.replace(TAG_ANLYSE, StringUtil.nullToString(anlyse));
            html = html.replaceAll(NEW_LINE, "<br/>");
            html = html.replaceAll("%", "&#37;");

        }
        catch (Exception e)
        {
            logger.e(e);
            return "";
        }

        return html;
    }

    /**
     * Same three-case fill as getAnlyseHtml, but applied to a template the caller already holds.
     */
    public static String setAnlyse(String data, String userAnswer, String correctAnswer,
            String anlyse)
    {
        String html = "";
        try
        {

            if (StringUtil.isNull(userAnswer))
            {
                html = data.replace(TAG_ANSWER_IMAGE, "").replace(TAG_USER_ANSWER, "--");
            }
            else if (userAnswer.equalsIgnoreCase(correctAnswer))
            {
                html = data.replace(TAG_ANSWER_IMAGE,
                    "<img src=http://media.example/correct.png /><br/>");
                html = html.replace(TAG_USER_ANSWER, "<font color=\"green\">" + userAnswer
                    + "</font>");
            }
            else
            {
                html = data.replace(TAG_ANSWER_IMAGE,
                    "<img src=http://media.example/error.png /><br/>");
                html = html
                    .replace(TAG_USER_ANSWER, "<font color=\"red\">" + userAnswer + "</font>");
            }

            html = html.replace(TAG_CORRECT_ANSWER, StringUtil.nullToString(correctAnswer));
            html = html.replace(TAG_ANLYSE, StringUtil.nullToString(anlyse));
            html = html.replaceAll(NEW_LINE, "<br/>");
            html = html.replaceAll("%", "&#37;");

        }
        catch (Exception e)
        {
            logger.e(e);
            return "";
        }

        return html;
    }
    
    
    /**
     * Reads the whole asset into memory in 3 KB chunks and decodes it with the platform default
     * charset, not ENCODING. Returns null if the asset cannot be opened or if closing the input
     * fails. A read error partway through is only printed, and the partial content is still
     * returned.
     */
    public static String getAssetsFile(String filename)
    {
        AssetManager assetManager = CalratraApplication.getInstance().getAssets();
        String content = null;
        InputStream is;
        try
        {
            is = assetManager.open(filename);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[3 * 1024];
            int len = -1;
            try
            {
                while ((len = is.read(buffer)) != -1)
                {
                    stream.write(buffer, 0, len);
                    stream.flush();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (stream != null)
                {
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                    // works.
                    stream.close();
                }
                if (is != null)
                {
                    is.close();
                }
            }
            byte[] result = stream.toByteArray();
            content = new String(result);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return content;
    }
}
