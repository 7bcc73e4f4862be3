<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>提示</title></head>
<body>
<p class="error">${errorMessage!}</p>
<#if requesturl?has_content><a href="${request.contextPath}/${requesturl}">继续</a></#if>
</body>
</html>
