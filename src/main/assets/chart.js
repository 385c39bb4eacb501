/*
 * 指标走势图：line.html 画折线，bar.html 画柱状图。
 * GraphLayout 通过 addJavascriptInterface 交给页面：resultDataObj（形如 {name:'',data: [1.5,null,3.0]}
 * 的字符串，不是严格的 JSON）、xAxisDataObj（以 @ 连接的报告期）、heightObj 与 widthObj（dip），
 * 以及 myjs：点中某一点时调用 myjs.runOnAndroidJavaScript(报告期, 数值)。
 */
var chart = { type: 'line', keys: [], data: [], xs: [], selected: -1 };

function readObj(obj, def) {
	try {
		return obj ? String(obj.toString()) : def;
	} catch (e) {
		return def;
	}
}

function drawChart(type) {
	var text = readObj(window.resultDataObj, '');
	var keys = readObj(window.xAxisDataObj, '');
	var series = text ? new Function('return (' + text + ');')() : null;
	chart.type = type;
	chart.data = series && series.data ? series.data : [];
	chart.keys = keys ? keys.split('@') : [];
	chart.width = parseInt(readObj(window.widthObj, '' + (window.innerWidth - 28)), 10);
	chart.height = parseInt(readObj(window.heightObj, '' + (window.innerHeight - 16)), 10);
	var canvas = document.getElementById('chart');
	var ratio = window.devicePixelRatio || 1;
	canvas.width = chart.width * ratio;
	canvas.height = chart.height * ratio;
	canvas.style.width = chart.width + 'px';
	canvas.style.height = chart.height + 'px';
	chart.ctx = canvas.getContext('2d');
	chart.ctx.scale(ratio, ratio);
	canvas.addEventListener('click', function(e) {
		touchAt(canvas, e.clientX);
	}, false);
	render();
}

function render() {
	var ctx = chart.ctx, w = chart.width, h = chart.height, data = chart.data;
	var left = 52, right = 12, top = 12, bottom = 28;
	var plotW = w - left - right, plotH = h - top - bottom, n = data.length;
	ctx.clearRect(0, 0, w, h);
	ctx.font = '11px sans-serif';
	var min = null, max = null, i;
	for (i = 0; i < n; i++) {
		if (data[i] === null || data[i] === undefined) continue;
		if (min === null || data[i] < min) min = data[i];
		if (max === null || data[i] > max) max = data[i];
	}
	if (min === null) {
		ctx.fillStyle = '#666666';
		ctx.fillText('暂无数据', w / 2 - 22, h / 2);
		return;
	}
	if (chart.type == 'bar') {
		min = Math.min(min, 0);
		max = Math.max(max, 0);
	}
	if (max == min) {
		max += 1;
		min -= 1;
	}
	var y = function(v) { return top + plotH * (max - v) / (max - min); };
	// 纵轴刻度与网格
	ctx.strokeStyle = '#dddddd';
	ctx.fillStyle = '#666666';
	ctx.textAlign = 'right';
	for (i = 0; i <= 4; i++) {
		var v = min + (max - min) * i / 4, yy = y(v);
		ctx.beginPath();
		ctx.moveTo(left, yy);
		ctx.lineTo(w - right, yy);
		ctx.stroke();
		ctx.fillText(Math.abs(max - min) >= 10 ? v.toFixed(0) : v.toFixed(2), left - 4, yy + 4);
	}
	// 横轴报告期，过密时隔几个显示一个
	var slot = plotW / n, step = Math.max(1, Math.ceil(n / Math.max(1, Math.floor(plotW / 56))));
	chart.xs = [];
	ctx.textAlign = 'center';
	for (i = 0; i < n; i++) {
		chart.xs[i] = chart.type == 'bar' ? left + slot * (i + 0.5)
				: left + (n == 1 ? plotW / 2 : plotW * i / (n - 1));
		if (i % step == 0) {
			ctx.fillText(chart.keys[i] || '', chart.xs[i], h - bottom + 16);
		}
	}
	if (chart.type == 'bar') {
		var zero = y(0);
		for (i = 0; i < n; i++) {
			if (data[i] === null || data[i] === undefined) continue;
			ctx.fillStyle = i == chart.selected ? '#e65100' : '#3a8fd9';
			ctx.fillRect(chart.xs[i] - slot * 0.3, Math.min(zero, y(data[i])), slot * 0.6,
					Math.max(1, Math.abs(y(data[i]) - zero)));
		}
	} else {
		ctx.strokeStyle = '#3a8fd9';
		ctx.lineWidth = 2;
		ctx.beginPath();
		var drawing = false;
		for (i = 0; i < n; i++) {
			if (data[i] === null || data[i] === undefined) {
				drawing = false;
				continue;
			}
			if (drawing) ctx.lineTo(chart.xs[i], y(data[i]));
			else ctx.moveTo(chart.xs[i], y(data[i]));
			drawing = true;
		}
		ctx.stroke();
		ctx.lineWidth = 1;
		for (i = 0; i < n; i++) {
			if (data[i] === null || data[i] === undefined) continue;
			ctx.fillStyle = i == chart.selected ? '#e65100' : '#3a8fd9';
			ctx.beginPath();
			ctx.arc(chart.xs[i], y(data[i]), i == chart.selected ? 5 : 3, 0, Math.PI * 2);
			ctx.fill();
		}
	}
}

// 找到离触点最近的有值的点，突出显示并告诉 Android 端
function touchAt(canvas, clientX) {
	var x = clientX - canvas.getBoundingClientRect().left, best = -1, i;
	for (i = 0; i < chart.xs.length; i++) {
		if (chart.data[i] === null || chart.data[i] === undefined) continue;
		if (best == -1 || Math.abs(chart.xs[i] - x) < Math.abs(chart.xs[best] - x)) best = i;
	}
	if (best == -1) return;
	chart.selected = best;
	render();
	if (window.myjs) {
		myjs.runOnAndroidJavaScript(chart.keys[best] || '', String(chart.data[best]));
	}
}
