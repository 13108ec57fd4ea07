<!-- Stand-in page for FarItemPage (not the real raldeno.com) -->
<main id="content">
<div role="dialog" tabindex="0" id="p"><button data-tstid="btnClose" onclick="p.remove()">×</button></div>
<button><img src="/i/1_80.jpg"></button><button><img src="/i/2_80.jpg"></button>
<h1><a data-ffref="pp_infobrd">Valentino</a><p>ロゴ Tシャツ</p></h1>
<p data-component="PriceLarge">¥128,000</p>
<div data-component="DropdownPlaceholder" onclick="o.hidden=0">サイズを選択</div>
<ul id="o" data-component="SizeSelectorOptions" hidden><li data-component="DropdownOptionWrapper">S ¥128,000</li><li data-component="DropdownOptionWrapper">M ¥135,000</li></ul>
<div data-tstid="productDetails"><div><p>Valentino</p><p>ロゴ Tシャツ</p><p>カラー：ブラック</p><p>コットン製。</p></div><div><p>素材</p><p>コットン 100%</p><p>洗濯方法</p><p>手洗い</p></div></div>
<h2 onclick="g.hidden=0">フィッティングガイド</h2>
<div id="g" hidden><div><p>フィッティング情報</p><ul><li>標準的なフィット</li></ul></div>
<p>アイテムサイズ</p><p>着丈 70cm</p>
<div><div><p>モデルサイズ</p><p>in</p><p>cm</p></div><p>身長 185cm 着用サイズ M</p></div></div>
</main>
