// Part of the server stand-in (see StandInServer): the signed-in user's folders and scripts, kept in
// memory. A script with directory 0 lies outside any folder (the home list); directory_id -1 from
// the app means "out of the folder". Lists are newest first and paged by page/rows.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ScriptActions {

    private static class Folder {
        int id;
        int userId;
        String name;
    }

    private static class Script {
        int id;
        int userId;
        int directoryId;
        String title;
        String content;
        int createdAt;
    }

    private final AccountActions accounts;
    private final Map<Integer, Folder> folders = new LinkedHashMap<>();
    private final Map<Integer, Script> scripts = new LinkedHashMap<>();
    private int nextFolderId = 1;
    private int nextScriptId = 1;

    private ScriptActions(AccountActions accounts) {
        this.accounts = accounts;
    }

    static void register(StandInServer server) {
        ScriptActions s = new ScriptActions(server.accounts);
        server.put("App.Directory.GetDirectoryList", s::folderList);
        server.put("App.Directory.AddDirectory", s::addFolder);
        server.put("App.Directory.UpdateDirectory", s::renameFolder);
        server.put("App.Directory.DeleteDirectory", s::deleteFolder);
        server.put("App.Words.GetLinesList", s::scriptList);
        server.put("App.Words.AddLines", s::addScript);
        server.put("App.Words.UpdateLines", s::updateScript);
        server.put("App.Words.DeleteLines", s::deleteScript);
        server.put("App.Words.BatchDeleteLines", s::batchDelete);
        server.put("App.Words.BatchUpdateLines", s::batchUpdate);
    }

    /** The page asked for (page from 1, rows per page, 20 by default) of a newest-first list. */
    private static <T> List<T> page(List<T> newestFirst, StandInServer.Request request) throws StandInServer.Failure {
        int page = number(request, "page", 1);
        int rows = number(request, "rows", 20);
        if (page < 1 || rows < 1) {
            throw new StandInServer.Failure(1, "分页参数错误");
        }
        int from = (int) Math.min((long) (page - 1) * rows, newestFirst.size());
        return new ArrayList<>(newestFirst.subList(from, Math.min(from + rows, newestFirst.size())));
    }

    private static int number(StandInServer.Request request, String name, int defaultValue) throws StandInServer.Failure {
        String value = request.get(name);
        if (value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Failure(1, "参数 " + name + " 不是数字");
        }
    }

    private Folder folder(int userId, int id) throws StandInServer.Failure {
        Folder folder = folders.get(id);
        if (folder == null || folder.userId != userId) {
            throw new StandInServer.Failure(1, "文件夹不存在");
        }
        return folder;
    }

    private Script script(int userId, int id) throws StandInServer.Failure {
        Script script = scripts.get(id);
        if (script == null || script.userId != userId) {
            throw new StandInServer.Failure(1, "文稿不存在");
        }
        return script;
    }

    /** 0 for "no folder" (0 or -1 from the app), else one of the user's folders. */
    private int directory(int userId, StandInServer.Request request) throws StandInServer.Failure {
        int id = number(request, "directory_id", 0);
        return id <= 0 ? 0 : folder(userId, id).id;
    }

    private static String name(StandInServer.Request request) throws StandInServer.Failure {
        String name = request.require("name").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Failure(1, "文件夹名称不能为空");
        }
        return name;
    }

    private synchronized Object folderList(StandInServer.Request request) throws StandInServer.Failure {
        int userId = accounts.user(request).id;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Folder folder : folders.values()) {
            if (folder.userId == userId) {
                list.add(0, StandInServer.info("id", folder.id, "name", folder.name));
            }
        }
        return page(list, request);
    }

    private synchronized Object addFolder(StandInServer.Request request) throws StandInServer.Failure {
        Folder folder = new Folder();
        folder.userId = accounts.user(request).id;
        folder.name = name(request);
        folder.id = nextFolderId++;
        folders.put(folder.id, folder);
        return StandInServer.info("id", folder.id);
    }

    private synchronized Object renameFolder(StandInServer.Request request) throws StandInServer.Failure {
        Folder folder = folder(accounts.user(request).id, number(request, "id", 0));
        folder.name = name(request);
        return StandInServer.info("id", folder.id);
    }

    /** The folder goes with the scripts in it. */
    private synchronized Object deleteFolder(StandInServer.Request request) throws StandInServer.Failure {
        Folder folder = folder(accounts.user(request).id, number(request, "id", 0));
        folders.remove(folder.id);
        scripts.values().removeIf(script -> script.directoryId == folder.id);
        return StandInServer.info("id", folder.id);
    }

    /** A keyword searches all the user's scripts; else the scripts of directory_id (none: the home list). */
    private synchronized Object scriptList(StandInServer.Request request) throws StandInServer.Failure {
        int userId = accounts.user(request).id;
        String keyword = request.get("keyword").trim();
        int directory = keyword.isEmpty() ? directory(userId, request) : 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Script script : scripts.values()) {
            boolean wanted = keyword.isEmpty() ? script.directoryId == directory
                    : script.title.contains(keyword) || script.content.contains(keyword);
            if (script.userId == userId && wanted) {
                list.add(0, StandInServer.info("id", script.id, "title", script.title, "content", script.content,
                        "directory_id", script.directoryId, "created_at", script.createdAt));
            }
        }
        return page(list, request);
    }

    private static String text(StandInServer.Request request, String name, String what) throws StandInServer.Failure {
        String text = request.get(name);
        if (text.trim().isEmpty()) {
            throw new StandInServer.Failure(1, what + "不能为空");
        }
        return text;
    }

    private synchronized Object addScript(StandInServer.Request request) throws StandInServer.Failure {
        Script script = new Script();
        script.userId = accounts.user(request).id;
        script.title = text(request, "title", "标题");
        script.content = text(request, "content", "内容");
        script.directoryId = directory(script.userId, request);
        script.createdAt = (int) (System.currentTimeMillis() / 1000);
        script.id = nextScriptId++;
        scripts.put(script.id, script);
        return StandInServer.info("id", script.id);
    }

    /** Changes what came: title, content, directory_id (moving the script into or out of a folder). */
    private synchronized Object updateScript(StandInServer.Request request) throws StandInServer.Failure {
        int userId = accounts.user(request).id;
        Script script = script(userId, number(request, "id", 0));
        update(userId, script, request);
        return StandInServer.info("id", script.id);
    }

    private void update(int userId, Script script, StandInServer.Request request) throws StandInServer.Failure {
        String title = request.params.containsKey("title") ? text(request, "title", "标题") : script.title;
        String content = request.params.containsKey("content") ? text(request, "content", "内容") : script.content;
        int directory = request.params.containsKey("directory_id") ? directory(userId, request) : script.directoryId;
        script.title = title;
        script.content = content;
        script.directoryId = directory;
    }

    private synchronized Object deleteScript(StandInServer.Request request) throws StandInServer.Failure {
        Script script = script(accounts.user(request).id, number(request, "id", 0));
        scripts.remove(script.id);
        return StandInServer.info("id", script.id);
    }

    /** The user's scripts named in ids ("3,5,8"); all must be theirs, or nothing is done. */
    private List<Script> scripts(int userId, StandInServer.Request request) throws StandInServer.Failure {
        List<Script> list = new ArrayList<>();
        for (String id : request.require("ids").split(",")) {
            try {
                list.add(script(userId, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw new StandInServer.Failure(1, "参数 ids 格式错误");
            }
        }
        return list;
    }

    private synchronized Object batchDelete(StandInServer.Request request) throws StandInServer.Failure {
        List<Script> list = scripts(accounts.user(request).id, request);
        for (Script script : list) {
            scripts.remove(script.id);
        }
        return StandInServer.info("count", list.size());
    }

    private synchronized Object batchUpdate(StandInServer.Request request) throws StandInServer.Failure {
        int userId = accounts.user(request).id;
        List<Script> list = scripts(userId, request);
        for (Script script : list) {
            update(userId, script, request);
        }
        return StandInServer.info("count", list.size());
    }
}
