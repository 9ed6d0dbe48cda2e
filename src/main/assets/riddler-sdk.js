/*
 * Stand-in captcha (the captcha service can't be had): the user ticks "I am not a robot" and
 * taps Verify. Nothing is requested from any server.
 *
 * On success the page answers onSuccess with {"token": T, "authenticate": A}, where
 *   T = 32 random hex digits,
 *   A = lowercase hex SHA-256 of the UTF-8 string  T + ":" + SHARED_WORD.
 * The app sends both to its server (send SMS code), which checks A the same way.
 * Verify without the tick answers onFail with {"msg": ...} and the dialog stays open.
 */
(function (window) {
    // The word shared with the server's check (its stand-in must use the same word).
    var SHARED_WORD = 'votesystem-captcha';

    var TEXTS = {
        'zh-cn': {
            title: '安全验证',
            check: '我不是机器人',
            submit: '验证',
            unchecked: '请先勾选“我不是机器人”'
        },
        'en': {
            title: 'Security check',
            check: 'I am not a robot',
            submit: 'Verify',
            unchecked: 'Please tick "I am not a robot" first'
        }
    };

    function sha256Hex(text) {
        var K = [
            0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
            0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
            0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
            0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
            0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
            0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
            0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
            0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
        ];
        var H = [0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19];

        // UTF-8 bytes, then the padding: 0x80, zeros, 64-bit big-endian bit length.
        var utf8 = unescape(encodeURIComponent(text));
        var bytes = [];
        for (var i = 0; i < utf8.length; i++) {
            bytes.push(utf8.charCodeAt(i));
        }
        var bitLength = bytes.length * 8;
        bytes.push(0x80);
        while (bytes.length % 64 !== 56) {
            bytes.push(0);
        }
        for (i = 7; i >= 0; i--) {
            bytes.push(i >= 4 ? 0 : (bitLength >>> (i * 8)) & 0xff);
        }

        function rotr(x, n) {
            return (x >>> n) | (x << (32 - n));
        }

        var w = new Array(64);
        for (var block = 0; block < bytes.length; block += 64) {
            for (i = 0; i < 16; i++) {
                w[i] = (bytes[block + i * 4] << 24) | (bytes[block + i * 4 + 1] << 16)
                    | (bytes[block + i * 4 + 2] << 8) | bytes[block + i * 4 + 3];
            }
            for (i = 16; i < 64; i++) {
                var s0 = rotr(w[i - 15], 7) ^ rotr(w[i - 15], 18) ^ (w[i - 15] >>> 3);
                var s1 = rotr(w[i - 2], 17) ^ rotr(w[i - 2], 19) ^ (w[i - 2] >>> 10);
                w[i] = (w[i - 16] + s0 + w[i - 7] + s1) | 0;
            }
            var a = H[0], b = H[1], c = H[2], d = H[3], e = H[4], f = H[5], g = H[6], h = H[7];
            for (i = 0; i < 64; i++) {
                var t1 = (h + (rotr(e, 6) ^ rotr(e, 11) ^ rotr(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i]) | 0;
                var t2 = ((rotr(a, 2) ^ rotr(a, 13) ^ rotr(a, 22)) + ((a & b) ^ (a & c) ^ (b & c))) | 0;
                h = g;
                g = f;
                f = e;
                e = (d + t1) | 0;
                d = c;
                c = b;
                b = a;
                a = (t1 + t2) | 0;
            }
            H[0] = (H[0] + a) | 0;
            H[1] = (H[1] + b) | 0;
            H[2] = (H[2] + c) | 0;
            H[3] = (H[3] + d) | 0;
            H[4] = (H[4] + e) | 0;
            H[5] = (H[5] + f) | 0;
            H[6] = (H[6] + g) | 0;
            H[7] = (H[7] + h) | 0;
        }
        var hex = '';
        for (i = 0; i < 8; i++) {
            hex += ('0000000' + (H[i] >>> 0).toString(16)).slice(-8);
        }
        return hex;
    }

    function randomHex(length) {
        var hex = '';
        var values = new Uint8Array(length / 2);
        if (window.crypto && window.crypto.getRandomValues) {
            window.crypto.getRandomValues(values);
        } else {
            for (var i = 0; i < values.length; i++) {
                values[i] = Math.floor(Math.random() * 256);
            }
        }
        for (var j = 0; j < values.length; j++) {
            hex += ('0' + values[j].toString(16)).slice(-2);
        }
        return hex;
    }

    /**
     * Shows the task in the element with id "captcha".
     *
     * @param options the app's answer to startVerify: lang ("zh-cn" or "en") or langPack (texts
     *                by the keys of TEXTS), winWidth (width of the dialog, in CSS pixels)
     */
    function start(options) {
        var texts = TEXTS[options.lang] || TEXTS['zh-cn'];
        if (options.langPack) {
            for (var key in texts) {
                if (!options.langPack[key]) {
                    options.langPack[key] = texts[key];
                }
            }
            texts = options.langPack;
        }
        var root = document.getElementById('captcha');
        if (options.winWidth) {
            root.style.width = options.winWidth + 'px';
        }
        document.getElementById('captcha-title').textContent = texts.title;
        document.getElementById('captcha-check-label').textContent = texts.check;
        var submit = document.getElementById('captcha-submit');
        submit.textContent = texts.submit;
        var check = document.getElementById('captcha-check');
        var message = document.getElementById('captcha-message');

        submit.onclick = function () {
            if (!check.checked) {
                message.textContent = texts.unchecked;
                YPBridge.callNative('onFail', {msg: texts.unchecked});
                return;
            }
            var token = randomHex(32);
            YPBridge.callNative('onSuccess', {token: token, authenticate: sha256Hex(token + ':' + SHARED_WORD)});
        };
        YPBridge.callNative('afterStart', {});
    }

    window.Riddler = {start: start};
})(window);
