/*
 * Saves an uploaded cover image and answers with its relative URL. The framework fills uploadFile,
 * uploadFileContentType and uploadFileFileName for an upload field named uploadFile.
 * uploadCoverImage checks the name's extension with FileUtil.isAllowUp and writes the file under
 * the image server path. It then renders either "/attachment/coverimages/<name>" or "urlerr".
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopContext;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.FileUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("fileUploadAction")
public class FileUploadAction extends KopAction {
    
    private File uploadFile;
    private String uploadFileContentType;
    private String uploadFileFileName;
    private Map<String, String[]> projectBasic;

    public String uploadCoverImage() {
        try {
            // A request without a file or a name is answered with "urlerr".
            if (uploadFile == null || uploadFileFileName == null) {
                renderText("urlerr");
                return "json_message";
            }
            if (FileUtil.isAllowUp(uploadFileFileName)) {
                String ext = FileUtil.getFileExt(uploadFileFileName);
                // Only the original extension survives: "cover.png" is stored as a yyyyMMddHHmmss
                // timestamp, four random characters and ".png".
                String fileName = DateUtil.toString(new Date(), "yyyyMMddHHmmss") + StringUtil.getRandStr(4) + "." + ext;
                String filePath = KopSetting.IMG_SERVER_PATH + KopContext.getContext().getContextPath() + "/attachment/coverimages/";
                filePath += fileName;
                FileUtil.createFile(uploadFile, filePath);
                // The file lands under IMG_SERVER_PATH plus the context path, while the rendered
                // URL holds only the part after them.
                String relativeUrl = "/attachment/coverimages/" + fileName;
                renderText(relativeUrl);
                return "json_message";
            }
            renderText("urlerr");
            return json;
        } catch (RuntimeException e) {
            return "json_message";
        }
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    public String getUploadFileContentType() {
        return uploadFileContentType;
    }

    public void setUploadFileContentType(String uploadFileContentType) {
        this.uploadFileContentType = uploadFileContentType;
    }

    public String getUploadFileFileName() {
        return uploadFileFileName;
    }

    public void setUploadFileFileName(String uploadFileFileName) {
        this.uploadFileFileName = uploadFileFileName;
    }

    public Map<String, String[]> getProjectBasic() {
        return projectBasic;
    }

    public void setProjectBasic(Map<String, String[]> projectBasic) {
        this.projectBasic = projectBasic;
    }

}
