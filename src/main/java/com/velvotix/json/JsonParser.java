/*
 * Turns server replies held in an ActionResponse into app model objects, lists of them, a map, a
 * count or a file id. Each public method turns resp.getData() into text, parses it as a
 * JSONObject, and in most cases descends into its "data" object. It then copies fields out through
 * the private readInt, readString and readUrl helpers, which fall back to a default when a key is
 * missing or unreadable. Caught JSON errors are printed rather than thrown, so callers see null, a
 * partly filled list, -1, an empty string or a default-filled object instead. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.velvotix.json;

import android.util.Log;

import com.velvotix.model.ActionResponse;
import com.velvotix.model.Article;
import com.velvotix.model.Category;
import com.velvotix.model.ContactInfo;
import com.velvotix.model.Department;
import com.velvotix.model.Doctor;
import com.velvotix.model.Keyword;
import com.velvotix.model.UploadFile;
import com.velvotix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The standard json parser.
 */
public final class JsonParser {

    /**
     * Returns defVal when the object is null, the key is absent, or getInt throws, for example
     * because the value is not numeric; only a successful read replaces it.
     */
    private static int readInt(JSONObject object, String name, int defVal) {
        if (object != null && object.has(name)) {
            try {
                defVal = object.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defVal;
    }

    /**
     * Builds an Article from a user record, reusing Article's fields as they stand. Login name
     * goes to intro, display name to name, mobile to pic, image URL to cover and member grade to
     * count. Returns null when resp is null, the body has no "data" key, or the JSON fails to
     * parse.
     */
    public static Article parseUser(ActionResponse resp) {

        Article result = null;

        if (resp == null)
            return null;

        try {
            JSONObject obj = new JSONObject(resp.getData() + "");
            if (obj.has("data")) {
                JSONObject data = obj.getJSONObject("data");

                result = new Article();

                int id = readInt(data, "id", 0);
                result.setId(id);

                String loginName = readString(data, "loginName", "unkown");
                result.setIntro(loginName);
                // The fallback display name is loginName run through StringUtil.maskPhone. It is
                // computed before the lookup, so it is built even when "userName" is present.
                String userName = readString(data, "userName", StringUtil.maskPhone(loginName));
                result.setName(userName);
                String mobile = readString(data, "mobile", "unkown");
                result.setPic(mobile);
                String userImage = readUrl(data, "userImage");
                result.setCover(userImage);

                int grade = readInt(data, "membergrade", 0);
                result.setCount(grade);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Array variant of readString. It falls back to defVal when the array is null or the index
     * can't be read as a string. Any non-empty value read is passed through
     * StringUtil.replaceKeywords, but the default is returned untouched.
     */
    private static String readString(JSONArray data, int index, String defVal) {
        String result = defVal;
        if (data != null) {
            String value;
            try {
                value = data.getString(index);
            } catch (JSONException e) {
                e.printStackTrace();
                value = defVal;
            }
            if (!StringUtil.isEmpty(value))
                result = StringUtil.replaceKeywords(value);
        }
        return result;
    }

    /**
     * Returns null when the key is absent or unreadable. Otherwise the raw string is passed
     * through HttpHelper.buildUrl, so the caller gets whatever that builds, which may itself be
     * null.
     */
    private static String readUrl(JSONObject object, String name) {
        String result = null;
        if (object != null && object.has(name)) {
            try {
                result = object.getString(name);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (result != null) {
                result = HttpHelper.buildUrl(result);
            }
        }
        return result;
    }

    /**
     * A null defVal skips the lookup entirely, so the method returns null without reading the
     * field. Found non-empty values go through StringUtil.replaceKeywords, while defaults are
     * returned as given.
     */
    private static String readString(JSONObject object, String name, String defVal) {
        String result = defVal;
        if (object != null && defVal != null && object.has(name)) {
            String value;
            try {
                value = object.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
                value = defVal;
            }
            if (!StringUtil.isEmpty(value)) {
                // long time values are cut down to "yyyy-MM-dd HH:mm"
                if (name.equals("time")) {
                    // A value of 17 characters or fewer is kept whole; a longer one keeps only its
                    // first 16 characters. For example, a 19-character timestamp loses its last
                    // three characters.
                    if (value.length() > 17)
                        value = value.substring(0, 16);
                }
                result = StringUtil.replaceKeywords(value);
            }

        }
        return result;
    }


    /**
     * Builds a list of Doctor items from data.listc, storing each entry's fields in Doctor's
     * setters as they stand. Returns null when resp is null, "listc" is missing or empty, or
     * "data" is absent, since getJSONObject throws. A failure partway through the loop returns the
     * items already added.
     */
    public static ArrayList parseCommentList(ActionResponse resp) {
        if (resp == null)
            return null;

        ArrayList result = null;

        try {
            JSONObject obj = new JSONObject(resp.getData() + "");

            JSONObject info_obj = obj.getJSONObject("data");
            if (info_obj.has("listc")) {
                JSONArray top = info_obj.getJSONArray("listc");
                int len = top.length();
                if (len > 0) {
                    result = new ArrayList();
                    for (int i = 0; i < len; i++) {
                        Doctor item = new Doctor();
                        JSONObject sub = top.getJSONObject(i);
                        int id = readInt(sub, "id", 0);
                        item.setId(id);

                        String name = readString(sub, "subjectName", "unkown");
                        item.setName(name);
                        String time = readString(sub, "time", "0000-00-00 00:00");
                        // The time string is stored through setDepartment. The counters dz,
                        // collect, browse and commentsSize follow as strings into phone, address,
                        // intro and photo.
                        item.setDepartment(time);
                        String likes = readString(sub, "dz", "0");
                        item.setPhone(likes);
                        String collects = readString(sub, "collect", "0");
                        item.setAddress(collects);
                        String views = readString(sub, "browse", "0");
                        item.setIntro(views);
                        String comments = readString(sub, "commentsSize", "0");
                        item.setPhoto(comments);
                        String content = readString(sub, "content", "unkown");
                        // Builds a short summary: over 30 characters keeps the first 30 plus
                        // "...", so 45 characters become 33. The "unkown" default, used when
                        // content is missing, is swapped for a placeholder text. Anything shorter
                        // just gets "..." appended.
                        if (content.length() > 30)
                            content = content.substring(0, 30) + "...";
                        else if (content.equals("unkown"))
                            content = "(暂无简介)";
                        else content = content + "...";
                        item.setHospital(content);

                        String image = readUrl(sub, "image");
                        item.setTitle(image);

                        int type = readInt(sub, "type", 0);
                        item.setScore(type);

                        // Fans is always set to 1 for these items, whereas parseSubjectList fills
                        // it from each entry's "status".
                        item.setFans(1);

                        int zd = readInt(sub, "zd", 0);
                        item.setConsultCount(zd);

                        result.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Same mapping as parseCommentList, but it reads the array under data.result. It takes the
     * collect count from "saveCount" and fans from "status" (default 0) instead of a constant.
     */
    public static ArrayList parseSubjectList(ActionResponse resp) {
        if (resp == null)
            return null;

        ArrayList result = null;

        try {
            JSONObject obj = new JSONObject(resp.getData() + "");

            JSONObject info_obj = obj.getJSONObject("data");
            if (info_obj.has("result")) {
                JSONArray top = info_obj.getJSONArray("result");
                int len = top.length();
                if (len > 0) {
                    result = new ArrayList();
                    for (int i = 0; i < len; i++) {
                        Doctor item = new Doctor();
                        JSONObject sub = top.getJSONObject(i);
                        int id = readInt(sub, "id", 0);
                        item.setId(id);

                        String name = readString(sub, "subjectName", "unkown");
                        item.setName(name);
                        String time = readString(sub, "time", "0000-00-00 00:00");
                        item.setDepartment(time);
                        String likes = readString(sub, "dz", "0");
                        item.setPhone(likes);
                        String collects = readString(sub, "saveCount", "0");
                        item.setAddress(collects);
                        String views = readString(sub, "browse", "0");
                        item.setIntro(views);
                        String comments = readString(sub, "commentsSize", "0");
                        item.setPhoto(comments);
                        String content = readString(sub, "content", "unkown");
                        if (content.length() > 30)
                            content = content.substring(0, 30) + "...";
                        else if (content.equals("unkown"))
                            content = "(暂无简介)";
                        else content = content + "...";
                        item.setHospital(content);

                        String image = readUrl(sub, "image");
                        item.setTitle(image);

                        int type = readInt(sub, "type", 0);
                        item.setScore(type);

                        int status = readInt(sub, "status", 0);
                        item.setFans(status);

                        result.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads data.result into Keyword items, pairing each "id" with its "type" text. Returns null
     * when "data" or "result" is missing or the array is empty. Because the list is created before
     * the loop, an exception on a later entry returns the entries read so far.
     */
    public static ArrayList parseTypeList(ActionResponse resp) {
        ArrayList result = null;
        if (resp == null)
            return null;
        try {
            JSONObject obj = new JSONObject(resp.getData() + "");

            if (!obj.has("data")) {
                return null;
            }
            obj = obj.getJSONObject("data");
            if (!obj.has("result")) {
                return null;
            }
            JSONArray top = obj.getJSONArray("result");

            int len = top.length();
            if (len <= 0) {
                return null;
            }
            result = new ArrayList();

            for (int i = 0; i < len; i++) {
                JSONObject sub = top.getJSONObject(i);
                Keyword item = new Keyword();
                int id = readInt(sub, "id", 0);
                item.setId(id);
                String text = readString(sub, "type", "unkown");
                item.setText(text);
                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return result;
    }


    /**
     * Returns "" when resp is null, the body isn't valid JSON, or there is no "file_id". The raw
     * body is logged first under the tag "JsonAnalysis".
     */
    public static String parseFileId(ActionResponse resp) {
        if (resp == null)
            return "";

        Log.d("JsonAnalysis", resp.getData() + "");
        JSONObject object = null;
        try {
            object = new JSONObject(resp.getData() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String fileId = "";
        try {
            if (object != null && object.has("file_id")) {
                // The cast is inside a catch of Exception, so a non-string file_id is also caught
                // here and fileId stays "".
                fileId = (String) object.get("file_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileId;
    }


    /**
     * Collects the header fields of one subject into a map of strings. Callers must read exactly
     * these key strings, including their spelling. Returns null when there is no "data" object or
     * parsing fails; the image entry may be null when "userpic" is absent.
     */
    public static Map parseSubjectDetail(ActionResponse resp) {
        if (resp == null)
            return null;
        Map result = null;
        try {
            JSONObject obj = new JSONObject(resp.getData() + "");
            if (obj.has("data")) {
                JSONObject data = obj.getJSONObject("data");
                String subjectName = readString(data, "subjectName", "unkown");

                String userName = readString(data, "personName", "unkown");
                String userImage = readUrl(data, "userpic");
                String time = readString(data, "time", "0000-00-00 00:00");
                String commentCount = readString(data, "commentsSize", "0");

                result = new HashMap();
                result.put("sub_tital", subjectName);
                result.put("user_name", userName);
                result.put("user_iamge", userImage);
                result.put("sub_time", time);
                result.put("sub_comment_size", commentCount);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;


    }


    /**
     * Turns the data.content array into Category items in the same order, one per entry, so
     * positions match the source array. Returns null when content is missing or empty.
     */
    public static ArrayList parseContentItems(ActionResponse resp) {
        ArrayList result = null;
        int type;
        if (resp == null)
            return null;
        int ind = 0;
        try {
            JSONObject obj = new JSONObject(resp.getData() + "");

            obj = obj.getJSONObject("data");
            if (!obj.has("content")) {
                return null;
            }
            JSONArray top = obj.getJSONArray("content");
            int len = top.length();
            if (len <= 0) {
                return null;
            }
            result = new ArrayList();

            for (int i = 0; i < len; i++) {
                Category item = new Category();
                // A missing or unreadable entry reads as "", which routes it to the empty case
                // below.
                String text = readString(top, i, "");

                if (text != null && !text.equals("")) {
                    // An entry counts as a URL when HttpHelper.buildUrl returns non-null for it.
                    // Otherwise a non-empty entry is treated as plain text.
                    if (HttpHelper.buildUrl(text) != null)
                        type = 2; // url
                    else
                        type = 1; // text
                } else {
                    type = 0; // empty
                }
                // Id 1 marks a URL entry and id 0 marks text or empty. Count numbers only the URL
                // entries from 0 upward. For example, [text, url, text, url] gives the two URL
                // items counts 0 and 1, while text items keep whatever count Category starts with.
                switch (type) {
                    case 1:
                        item.setId(0);
                        item.setLabel(text.trim());
                        break;
                    case 2:
                        item.setId(1);
                        item.setLabel(HttpHelper.buildUrl(text));
                        item.setCount(ind++);
                        break;
                    case 0:
                        item.setId(0);
                        item.setLabel("");
                        break;
                }
                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Builds ContactInfo replies from data.result. The name goes to title, image URL to phone,
     * time to address and content to email. Returns null when result is missing or empty; a
     * failure mid-loop returns the replies read so far.
     */
    public static ArrayList parseReplies(ActionResponse resp) {
        ArrayList result = null;
        if (resp == null)
            return null;
        try {
            JSONObject obj = new JSONObject(resp.getData() + "");
            obj = obj.getJSONObject("data");
            if (!obj.has("result")) {
                return null;
            }
            JSONArray top = obj.getJSONArray("result");
            int len = top.length();
            if (len <= 0) {
                return null;
            }
            result = new ArrayList();
            for (int i = 0; i < len; i++) {
                JSONObject sub = top.getJSONObject(i);

                ContactInfo item = new ContactInfo();
                String name = readString(sub, "username", "匿名用户");
                // maskPhone is applied to every name, including the anonymous default used when
                // "username" is missing.
                item.setTitle(StringUtil.maskPhone(name));
                String image = readUrl(sub, "image");
                item.setPhone(image);

                String time = readString(sub, "time", "0000-00-00 00:00");
                item.setAddress(time);

                // A missing content falls back to a single space rather than an empty string.
                String content = readString(sub, "content", " ");

                item.setEmail(content);


                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Same source array as parseTypeList, data.result, but it builds Department objects with name
     * taken from "type" and id from "id". Empty, missing or failed input follows the same null or
     * partial-list rules.
     */
    public static ArrayList parseTypeIds(ActionResponse resp) {
        ArrayList result = null;
        if (resp == null)
            return null;
        try {

            JSONObject object = new JSONObject(resp.getData() + "");
            object = object.getJSONObject("data");
            if (!object.has("result")) {
                return null;
            }
            JSONArray top = object.getJSONArray("result");
            int len = top.length();
            if (len <= 0) {
                return null;
            }
            result = new ArrayList();

            for (int i = 0; i < len; i++) {
                JSONObject sub = top.getJSONObject(i);

                Department department = new Department();
                String name = readString(sub, "type", "unkown");
                department.setName(name);
                int id = readInt(sub, "id", 0);
                department.setId(id);

                result.add(department);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;

    }


    /**
     * Reads data.list into Keyword items of id and "keyword" text. Returns null when "list" is
     * missing or empty, and a partial list when an entry fails partway through.
     */
    public static ArrayList parseKeywordList(ActionResponse resp) {
        ArrayList result = null;
        if (resp == null)
            return null;
        try {
            JSONObject obj = new JSONObject(resp.getData() + "");

            obj = obj.getJSONObject("data");
            if (!obj.has("list")) {
                return null;
            }
            JSONArray top = obj.getJSONArray("list");
            int len = top.length();
            if (len <= 0) {
                return null;
            }
            result = new ArrayList();
            for (int i = 0; i < len; i++) {
                JSONObject sub = top.getJSONObject(i);

                Keyword item = new Keyword();
                int id = readInt(sub, "id", 0);
                item.setId(id);
                String text = readString(sub, "keyword", "unkown");
                item.setText(text);
                result.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return result;


    }

    /**
     * Returns -1 when resp is null, the body fails to parse, "data" or "tol" is absent, or "tol"
     * is not an int. Otherwise it returns the value of "tol".
     */
    public static int parseTotal(ActionResponse resp) {
        int result = -1;
        if (resp == null)
            return result;
        try {
            JSONObject obj = new JSONObject(resp.getData() + "");
            if (obj.has("data")) {
                JSONObject data = obj.getJSONObject("data");
                if (data.has("tol")) {
                    result = readInt(data, "tol", -1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fills an UploadFile from update info, reusing its fields as they stand. Memo goes to
     * filePath, clientPath as a built URL to fileName, version to mimeType and isUpdate to
     * fileSize. The object is returned even when the body is not valid JSON; its fields then keep
     * whatever UploadFile starts with.
     */
    public static UploadFile parseUpdateInfo(ActionResponse resp) {
        UploadFile uFile = new UploadFile();
        JSONObject obJson = null;
        try {
            obJson = new JSONObject(resp.getData() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (null != obJson) {
                // A missing "data" throws here and is caught by the outer handler. None of the
                // four fields below is assigned in that case.
                JSONObject obData = (JSONObject) obJson.get("data");
                if (obData.has("memo")) {
                    try {
                        // Each of the following fields is handled on its own. A missing or
                        // unreadable key sets only that field to null, or 0 for fileSize, so one
                        // bad field doesn't stop the rest.
                        uFile.filePath = obData.getString("memo");
                    } catch (JSONException e) {
                        uFile.filePath = null;
                    }
                } else {
                    uFile.filePath = null;
                }

                if (obData.has("clientPath")) {
                    try {
                        uFile.fileName = obData.getString("clientPath");
                        // The client path is replaced by HttpHelper.buildUrl's result, so fileName
                        // holds the built URL rather than the raw value.
                        uFile.fileName = HttpHelper.buildUrl(uFile.fileName);
                    } catch (JSONException e) {
                        uFile.fileName = null;
                    }
                } else {
                    uFile.fileName = null;
                }

                if (obData.has("version")) {
                    try {
                        uFile.mimeType = obData.getString("version");
                    } catch (JSONException e) {
                        uFile.mimeType = null;
                    }
                } else {
                    uFile.mimeType = null;
                }

                if (obData.has("isUpdate")) {
                    try {
                        // The "isUpdate" flag is stored in fileSize, defaulting to 0 when absent
                        // or not an int.
                        uFile.fileSize =  obData.getInt("isUpdate");
                    } catch (JSONException e) {
                        uFile.fileSize = 0;
                    }
                } else {
                    uFile.fileSize = 0;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return uFile;
    }



}
