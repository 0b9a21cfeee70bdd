/* Sends the chosen books one after another to POST /file: multipart body with the file, and the
   headers "fileName" (URI-encoded) and "md5" (of the file content), which the app uses to store it
   and to recognise a book it already has. */
(function () {
  var form = document.getElementById("upload-form");
  var input = document.getElementById("file-input");
  var button = document.getElementById("upload-button");
  var list = document.getElementById("file-list");

  function addRow(file) {
    var li = document.createElement("li");
    var name = document.createElement("span");
    name.className = "name";
    name.textContent = file.name;
    var state = document.createElement("span");
    state.className = "state";
    state.textContent = "等待上传";
    li.appendChild(name);
    li.appendChild(state);
    list.appendChild(li);
    return state;
  }

  function setState(state, text, failed) {
    state.textContent = text;
    state.className = failed ? "state failed" : "state";
  }

  function send(file, state, done) {
    setState(state, "正在校验");
    var reader = new FileReader();
    reader.onerror = function () {
      setState(state, "读取失败", true);
      done();
    };
    reader.onload = function () {
      var xhr = new XMLHttpRequest();
      xhr.open("POST", "/file", true);
      xhr.setRequestHeader("fileName", encodeURIComponent(file.name));
      xhr.setRequestHeader("md5", md5(reader.result));
      xhr.upload.onprogress = function (e) {
        if (e.lengthComputable) {
          setState(state, "已上传 " + Math.floor(e.loaded * 100 / e.total) + "%");
        }
      };
      xhr.onload = function () {
        var exist = false;
        try {
          exist = JSON.parse(xhr.responseText).filename === "exist";
        } catch (ignore) {
        }
        setState(state, exist ? "书架中已有此书" : "上传完成");
        done();
      };
      xhr.onerror = function () {
        setState(state, "上传失败", true);
        done();
      };
      var data = new FormData();
      data.append("file", file, file.name);
      xhr.send(data);
    };
    reader.readAsArrayBuffer(file);
  }

  form.onsubmit = function (e) {
    e.preventDefault();
    var files = Array.prototype.slice.call(input.files);
    if (files.length === 0) {
      return false;
    }
    button.disabled = true;
    var jobs = files.map(function (file) {
      return { file: file, state: addRow(file) };
    });
    (function next() {
      var job = jobs.shift();
      if (!job) {
        button.disabled = false;
        input.value = "";
        return;
      }
      send(job.file, job.state, next);
    })();
    return false;
  };
})();
