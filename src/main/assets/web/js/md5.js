/* MD5 (RFC 1321) of an ArrayBuffer, as 32 lowercase hex digits: md5(buffer). */
var md5 = (function () {
  var S = [7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
           5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
           4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
           6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21];
  var K = [];
  for (var i = 0; i < 64; i++) {
    K[i] = Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296) | 0;
  }

  function block(h, w) {
    var a = h[0], b = h[1], c = h[2], d = h[3];
    for (var i = 0; i < 64; i++) {
      var f, g;
      if (i < 16) { f = (b & c) | (~b & d); g = i; }
      else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
      else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
      else { f = c ^ (b | ~d); g = (7 * i) % 16; }
      var t = d;
      d = c;
      c = b;
      var x = (a + f + K[i] + w[g]) | 0;
      b = (b + ((x << S[i]) | (x >>> (32 - S[i])))) | 0;
      a = t;
    }
    h[0] = (h[0] + a) | 0; h[1] = (h[1] + b) | 0; h[2] = (h[2] + c) | 0; h[3] = (h[3] + d) | 0;
  }

  return function (buffer) {
    var bytes = new Uint8Array(buffer);
    var n = bytes.length;
    var h = [0x67452301, 0xefcdab89 | 0, 0x98badcfe | 0, 0x10325476];
    var w = new Array(16);
    var full = n - (n % 64);
    for (var off = 0; off < full; off += 64) {
      for (var j = 0; j < 16; j++) {
        var p = off + j * 4;
        w[j] = bytes[p] | (bytes[p + 1] << 8) | (bytes[p + 2] << 16) | (bytes[p + 3] << 24);
      }
      block(h, w);
    }
    // Last bytes, the 0x80 marker and the bit length (little-endian), in one or two blocks.
    var rest = n - full;
    var tail = new Uint8Array(rest < 56 ? 64 : 128);
    tail.set(bytes.subarray(full));
    tail[rest] = 0x80;
    var bits = n * 8;
    var at = tail.length - 8;
    for (var k = 0; k < 8; k++) {
      tail[at + k] = bits % 256;
      bits = Math.floor(bits / 256);
    }
    for (var o = 0; o < tail.length; o += 64) {
      for (var m = 0; m < 16; m++) {
        var q = o + m * 4;
        w[m] = tail[q] | (tail[q + 1] << 8) | (tail[q + 2] << 16) | (tail[q + 3] << 24);
      }
      block(h, w);
    }
    var hex = "";
    for (var r = 0; r < 4; r++) {
      for (var s = 0; s < 4; s++) {
        var v = (h[r] >>> (s * 8)) & 0xff;
        hex += (v < 16 ? "0" : "") + v.toString(16);
      }
    }
    return hex;
  };
})();
